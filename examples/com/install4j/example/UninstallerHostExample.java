/*
 * Runs the scripts numbered 324 to 334 against a hand-built context for each of four combinations
 * of console mode and removeAllFiles. It prints every return value, one line per combination. Each
 * combination gets a fresh HostContext, whose map lets later scripts in the same pass see what
 * earlier ones set. postgreInstallationDir is read back from that map at the end.
 */
package com.install4j.example;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.runtime.installer.helper.Script;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Plays the uninstaller host: builds a context, calls each installer script and prints its answer. */
public class UninstallerHostExample {
	/** A host context: console mode and the variables, in a map. */
	public static class HostContext implements InstallerContext, UninstallerContext {
		/**
		 * A plain HashMap, so an unset name reads as null.
		 */
		private final Map<String, Object> variables = new HashMap<>();
		private final boolean console;

		public HostContext(boolean console) {
			this.console = console;
		}

		public boolean isConsole() {
			return console;
		}

		public Object getVariable(String name) {
			return variables.get(name);
		}

		public void setVariable(String name, Object value) {
			variables.put(name, value);
		}
	}

	public static Object run(int scriptNumber, Object... params) throws Exception {
		// Loads the script class by its numbered name, creates it through its no-arg constructor
		// and calls it with params. A number without a class fails with ClassNotFoundException.
		return ((Script) Class.forName("com.install4j.script.I4jScript_Internal_" + scriptNumber).getDeclaredConstructor().newInstance()).call(params);
	}

	public static void main(String[] args) throws Exception {
		// Without an argument, the folder name resolves against the working directory.
		File installDir = new File(args.length > 0 ? args[0] : "server-install");
		for (boolean console : new boolean[] {false, true}) {
			for (boolean removeAllFiles : new boolean[] {false, true}) {
				HostContext context = new HostContext(console);
				context.setVariable("sys.installationDir", installDir.getAbsolutePath());
				context.setVariable("installedComponents", "ac2_server,pg_db");
				context.setVariable("selectedComponents", "ac2_server");
				context.setVariable("removeAllFiles", removeAllFiles);
				StringBuilder line = new StringBuilder("console=" + console + " removeAllFiles=" + removeAllFiles + ":");
				for (int n = 324; n <= 334; n++) {
					// Script 333 gets a folder as its third argument, so it runs once for data and
					// once for logs under the install directory. The other scripts get the context
					// followed by three nulls.
					if (n == 333) {
						for (String name : new String[] {"data", "logs"}) {
							line.append(" 333(").append(name).append(")=").append(run(n, context, null, new File(installDir, name)));
						}
					} else {
						line.append(" ").append(n).append("=").append(run(n, context, null, null, null));
					}
				}
				System.out.println(line);
				System.out.println("  postgreInstallationDir=" + context.getVariable("postgreInstallationDir"));
			}
		}
	}
}
