/*
 * Runs numbered scripts through UninstallerHostExample.run against a HostContext and checks each
 * boolean result. Each test sets context variables step by step, so every assertion pins down how
 * one script reacts to those variables or to its extra arguments.
 */
package com.install4j.script;

import static com.install4j.example.UninstallerHostExample.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.install4j.example.UninstallerHostExample.HostContext;

import java.io.File;
import org.junit.jupiter.api.Test;

class UninstallerScriptsTest {
	@Test
	void conditionsFollowTheContextVariables() throws Exception {
		HostContext context = new HostContext(true);
		context.setVariable("installedComponents", "ac2_server, pg_db");
		context.setVariable("selectedComponents", "pg_db");
		assertEquals(false, run(324, context, null, null, null));
		assertEquals(true, run(326, context, null));
		assertEquals(true, run(327, context, null));
		assertEquals(false, run(330, context, null));
		assertEquals(false, run(328, context, null));
		assertEquals(false, run(331, context, null));
		// Only the checks below see removeAllFiles; every check above ran with it unset.
		context.setVariable("removeAllFiles", "true");
		assertEquals(true, run(332, context, null));
		// Script 333 is given the same variables both times and differs only by the File argument:
		// data gives false, data.bak gives true.
		assertEquals(false, run(333, context, null, new File("data")));
		assertEquals(true, run(333, context, null, new File("data.bak")));
	}

	@Test
	void postgreInstallationDirIsDerivedOnlyWhenNotRecorded() throws Exception {
		HostContext context = new HostContext(false);
		// With neither postgreInstallationDir nor sys.installationDir set, script 325 still
		// returns true but leaves postgreInstallationDir unset.
		assertEquals(true, run(325, context, null));
		assertEquals(null, context.getVariable("postgreInstallationDir"));
		context.setVariable("sys.installationDir", "/opt/ac2");
		run(325, context, null);
		// The derived value is the absolute path of pgsql under sys.installationDir, so /opt/ac2
		// gives /opt/ac2/pgsql.
		assertEquals(new File("/opt/ac2", "pgsql").getAbsolutePath(), context.getVariable("postgreInstallationDir"));
		// Once a value is recorded, running 325 again keeps /srv/pg instead of deriving it again
		// from sys.installationDir.
		context.setVariable("postgreInstallationDir", "/srv/pg");
		run(325, context, null);
		assertEquals("/srv/pg", context.getVariable("postgreInstallationDir"));
	}
}
