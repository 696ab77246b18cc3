/*
 * Sends one plain-text email through JavaMail as a task; sender, recipient, subject, body and
 * subject prefix are exposed fields that are also written to and read from a BinaryStream.
 * collectTemplateFields offers sender, recipient and prefix for editing, and applyTemplateFields
 * writes the edited values back. validate checks both addresses, and execute builds SMTP
 * properties from the server settings and sends. When testSetttings is set, execute uses it
 * instead of the model's settings and reports failure by throwing instead of finishing the task.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.model.nodes.Device;
import com.alvavia.ac.model.nodes.ServerSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import unnamed.BinaryStream;
import unnamed.DataModel;
import unnamed.NodeVisitor;
import unnamed.SmtpAuthenticator;

public class EmailTask extends TaskBase
{
	@Expose
	public String from;

	@Expose
	public String email;

	@Expose
	public String subject;

	@Expose
	public String content;

	@Expose
	public String subjectPrefix = "[AIRCONTROL]";

	/* TASK ITEMS LIST*/
	private List<TaskItem> items = new ArrayList<TaskItem>();

	public static final String DEFAULT_SENDER = "noreply@mailer.example";

	/**
	 * When non-null, these settings replace the model's server settings, and execute then skips
	 * finishTask on success and rethrows on failure.
	 */
	public ServerSettings testSetttings;

	@Override
	public String getShortName()
	{
		return "Email Notification";
	}

	@Override
	public void saveAsBinary(BinaryStream s)
	{
		// Superclass data goes first in both saveAsBinary and loadFromBinary, and tags 40 to 44
		// must stay paired with the same field on both sides or stored tasks read back into the
		// wrong fields.
		super.saveAsBinary(s);
		s.writeString(from, 40);
		s.writeString(email, 41);
		s.writeString(subject, 42);
		s.writeString(content, 43);
		s.writeString(subjectPrefix, 44);
	}

	@Override
	public void loadFromBinary(BinaryStream s)
	{
		super.loadFromBinary(s);
		from = s.readString(40);
		email = s.readString(41);
		subject = s.readString(42);
		content = s.readString(43);
		subjectPrefix = s.readString(44);
	}

	@Override
	public String computeTaskName()
	{
		return "Send Email Notification";
	}

	@Override
	public void collectTemplateFields(List<TemplateField> fields)
	{
		// Both defaults come from the user's email when it is non-empty; otherwise the sender
		// falls back to DEFAULT_SENDER and the recipient to an empty string. Fields already set
		// keep their own values.
		String sender = DEFAULT_SENDER;
		String recipient = "";
		if (model.getUser().email != null && !model.getUser().email.isEmpty())
		{
			sender = model.getUser().email;
			recipient = model.getUser().email;
		}
		fields.add(new TemplateField("From", from != null ? from : sender, 6, 1, true));
		fields.add(new TemplateField("To", email != null ? email : recipient, 6, 2, true));
		fields.add(new TemplateField("Subject Prefix", subjectPrefix, 2, 3, false));
	}

	@Override
	public void applyTemplateFields(List<TemplateField> fields)
	{
		// Only the indexes 1, 2 and 3 given in collectTemplateFields are handled, each value cast
		// to String; any other field is ignored.
		for (TemplateField f : fields)
		{
			switch (f.index)
			{
			case 1:
				from = (String)f.value;
				break;
			case 2:
				email = (String)f.value;
				break;
			case 3:
				subjectPrefix = (String)f.value;
				break;

			}
		}
	}

	@Override
	public String validate()
	{
		// Returns the first problem found, recipient before sender, or null when both addresses
		// pass isTemplateField and contain an at sign.
		if (!isTemplateField(email) || !email.contains("@") || email.isEmpty())
			return "Invalid recipient address";

		if (!isTemplateField(from) || !from.contains("@") || from.isEmpty())
			return "Invalid sender address";

		return null;

	}

	@Override
	public TaskBase initTaskForNodes(List<Device> nodes, DataModel m, boolean forAutomation)
	{
		initItemsMap();
		return this;
	}

	@Override
	public List<? extends TaskItem> getItems()
	{
		return items;
	}

	@Override
	public void execute()
	{
		try
		{
			Properties props = new Properties();
			ServerSettings settings = testSetttings != null ? testSetttings : model.getServerSettings();
			props.put("mail.smtp.host", settings.smtpServer);
			props.put("mail.smtp.port", "" + settings.smtpPort);
			// Type 0 builds no authenticator and sets mail.smtp.auth to false.
			final SmtpAuthenticator auth = settings.smtpAuthType != 0 ? new SmtpAuthenticator(this, settings) : null;

			// Any nonzero type enables auth, 2 and 3 also enable STARTTLS, and only 2 adds the SSL
			// socket factory on the same port with fallback off. Example: type 3 on port 587 gives
			// auth and STARTTLS over a plain socket.
			int at = settings.smtpAuthType;
			if (at != 0)
			{
				String p = String.valueOf(settings.smtpPort);
				props.setProperty("mail.smtp.port", p);
				props.put("mail.smtp.auth", "true");
				if (at == 2 || at == 3)
				{
					props.put("mail.smtp.starttls.enable", "true");
					if (at == 2)
					{
						props.put("mail.smtp.EnableSSL.enable", "true");
						props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
						props.setProperty("mail.smtp.socketFactory.fallback", "false");
						props.setProperty("mail.smtp.socketFactory.port", p);
					}
				}
			}
			else
			{
				props.put("mail.smtp.auth", "false");
			}

			Session session = javax.mail.Session.getInstance(props, auth);
			MimeMessage message;
			message = new MimeMessage(session);
			message.setFrom(new InternetAddress(from));
			// InternetAddress.parse accepts a comma-separated list, so email may name several
			// recipients.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email));
			message.setSubject(subject);
			message.setText(content);
			javax.mail.Transport.send(message);
			dbg("Message sent to " + email + " OK.");
			// A test send does not finish the task; the caller learns of success from the absence
			// of an exception.
			if (testSetttings == null)
				finishTask(1, new TaskMessage("email_sent_message", subject));
		}
		catch (Throwable e)
		{
			// Any Throwable, including address parse errors, lands here; test sends get it as the
			// cause of a RuntimeException, normal runs finish the task with an error message
			// naming the recipient.
			error("Error sending email", e);
			if (testSetttings != null)
			{
				RuntimeException ex = new RuntimeException();
				ex.initCause(e);
				throw ex;
			}
			else
				finishTask(5, new TaskMessage("email_sent_error", email));
		}

	}

	@Override
	public TaskMessage getStartMessage()
	{
		return new TaskMessage("sending_email_message", email);
	}

	@Override
	public boolean canBeExecutedByAutomationRule()
	{
		return true;
	}

	@Override
	public void accept(NodeVisitor v)
	{
		v.visit(this);
	}

	/**
	 * Email tasks may run from automation rules but are never scheduled.
	 */
	@Override
	public boolean canBeScheduled()
	{
		return false;
	}

}
