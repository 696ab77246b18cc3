package com.alvavia.ac.model.nodes;

import java.util.Properties;

import com.alvavia.lib.tree.Node;

import unnamed.BinaryStream;
import unnamed.NodeVisitor;

/**
 * The server's own settings node.
 */
public class ServerSettings extends Node {
	public boolean eulaAccepted;
	/** The address the devices reach the server at. */
	public String serverAddress;
	public String smtpServer = "localhost";
	public int smtpPort = 25;
	/** 0 no login, 1 login, 2 login over SSL, 3 login after STARTTLS. */
	public int smtpAuthType;
	public String smtpUser;
	public String smtpPassword;

	/** Takes the server address and the SMTP settings that the settings file gives. */
	public ServerSettings seed(Properties p) {
		// A key missing from the file keeps the current value, so the field defaults survive.
		serverAddress = p.getProperty("server.address", serverAddress);
		smtpServer = p.getProperty("smtp.server", smtpServer);
		// A non-numeric port or auth type throws NumberFormatException out of seed.
		smtpPort = Integer.parseInt(p.getProperty("smtp.port", String.valueOf(smtpPort)));
		// EmailTask treats any nonzero type as login and adds TLS only for 2 and 3.
		smtpAuthType = Integer.parseInt(p.getProperty("smtp.auth.type", String.valueOf(smtpAuthType)));
		smtpUser = p.getProperty("smtp.user", smtpUser);
		smtpPassword = p.getProperty("smtp.password", smtpPassword);
		return this;
	}

	@Override
	public String getNodeName() {
		return "Server Settings";
	}

	@Override
	public void accept(NodeVisitor v) {
		v.visit(this);
	}

	@Override
	public void saveAsBinary(BinaryStream s) {
		super.saveAsBinary(s);
		// Only eulaAccepted is stored; the address and SMTP fields come from defaults and seed,
		// not from the stream.
		s.writeBoolean(eulaAccepted, 10);
	}

	@Override
	public void loadFromBinary(BinaryStream s) {
		super.loadFromBinary(s);
		eulaAccepted = s.readBoolean(10);
	}
}
