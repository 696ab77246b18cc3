package unnamed;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

import com.alvavia.ac.model.nodes.ServerSettings;
import com.alvavia.ac.model.tasks.TaskBase;

/** Logs in to the SMTP server with the user and password of the server's settings. */
public class SmtpAuthenticator extends Authenticator {
	private final ServerSettings settings;

	public SmtpAuthenticator(TaskBase task, ServerSettings settings) {
		this.settings = settings;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// The settings are read on every call, so changed credentials apply at the next login.
		return new PasswordAuthentication(settings.smtpUser, settings.smtpPassword);
	}
}
