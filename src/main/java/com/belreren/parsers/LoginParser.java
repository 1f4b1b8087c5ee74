/*
 * Turns a login response into a LoginResult. The response is a JSON tree whose keys carry an
 * XML-style layout, with keys prefixed "@" and a "$" key holding a node's own value. The base
 * parser reports object boundaries through startObject and endObject, and each scalar through
 * parseValue with its node name, depth and key. Status and both tokens are created when their
 * object opens, filled by parseValue and attached to the result when it closes, and the code needs
 * the calls in that order. Error details are gathered across several values and become a
 * LoginException once the message text arrives.
 */
package com.belreren.parsers;

import static com.belreren.parsers.PConstants.*;

import android.util.Log;

import com.belreren.events.LoginException;
import com.belreren.model.LoginResult;
import com.belreren.model.Status;
import com.belreren.model.Token;
import com.fasterxml.jackson.core.JsonParser;
import com.evlalio.util.ParseException;
import com.evlalio.util.Utils;

import java.io.IOException;

public class LoginParser extends AbstractJsonParser<LoginResult>
{

	/**
	 * Set from the Error node's attributes and read only when the ErrorMessage value builds the
	 * exception, so a message seen before its attributes is paired with whatever these held
	 * before; Utils.parseInt is given 0 as the fallback for responseCode.
	 */
	private String errCode;
	private int responseCode;

	/**
	 * parseValue writes into these objects and assumes startObject created them first.
	 */
	private Status status;
	private Token permToken;
	private Token sessToken;

	public LoginParser()
	{
		super(LoginResult.class);
	}

	@Override
	protected void startObject(int level, String node)
	{
		// Status is recognised only at level 3, while tokens get an object at level 3 or 4, so a
		// token nested one level further is still handled.
		switch (level)
		{
		case 3:
			if (STATUS.equals(node)) status = new Status();
			if (PERM_TOKEN.equals(node)) permToken = new Token();
			if (SESS_TOKEN.equals(node)) sessToken = new Token();
			break;

		case 4:
			if (PERM_TOKEN.equals(node)) permToken = new Token();
			if (SESS_TOKEN.equals(node)) sessToken = new Token();
			break;
		}
	}

	@Override
	protected void endObject(int level, String node)
	{
		switch (level)
		{
		case 3:
			if (STATUS.equals(node)) current.setStatus(status);
			if (PERM_TOKEN.equals(node)) current.setPermToken(permToken);
			if (SESS_TOKEN.equals(node)) current.setSessToken(sessToken);
			break;

		case 4:
			if (PERM_TOKEN.equals(node)) current.setPermToken(permToken);
			if (SESS_TOKEN.equals(node)) current.setSessToken(sessToken);
			break;
		}
	}

	@Override
	protected void parseValue(LoginResult current, String node, int depth, String key, JsonParser jp) throws ParseException, IOException
	{
		if (Parsers.DEBUG)
		{
			Log.d(TAG, "depth = " + depth + " node = " + node + " key = " + key + " value = " + jp.getText());
		}

		switch (depth)
		{
		// At depth 2, an EmailSent value marks the email as sent whatever its text, and only the
		// "$" value of IsUserNameTaken is read.
		case 2:
			if (STATUS.equals(node))
			{
				if (STATE.equals(key)) current.setState(jp.getText());
			}
			else if (EMAIL_SENT.equals(node))
				current.setEmailSent(true);
			else if (USER_TAKEN.equals(node))
				if ($.equals(key))
				{
					current.setUsernameTaken(Boolean.parseBoolean(jp.getText()));
					// A taken name also records an error: "true" gives a LoginException with code
					// inuse.userName, an empty message and 400.
					if (current.isUsernameTaken()) current.err = new LoginException("inuse.userName", "", 400);
				}
			break;

		case 3:
			if (STATUS.equals(node))
			{
				if (CODE.equals(key))
					status.setCode(Utils.parseInt(jp.getText(), 0));
				else if ($.equals(key))
					status.setValue(jp.getText());
			}
			else if (PERM_TOKEN.equals(node))
			{
				if (AT_NAME.equals(key))
					permToken.setName(jp.getText());
				else if (MAX_AGE.equals(key))
					permToken.setMaxAge(Utils.parseLong(jp.getText(), 0));
				else if ($.equals(key))
					permToken.setValue(jp.getText());
			}
			else if (SESS_TOKEN.equals(node))
			{
				current.setSessToken(new Token());
				if (AT_NAME.equals(key))
					sessToken.setName(jp.getText());
				else if (MAX_AGE.equals(key))
					sessToken.setMaxAge(Utils.parseLong(jp.getText(), 0));
				else if ($.equals(key))
					sessToken.setValue(jp.getText());
			}
			else if (REMEMBER.equals(node))
			{
				if ($.equals(key)) current.setRememberMe(Boolean.parseBoolean(jp.getText()));
			}
			else if (REG_ID.equals(node))
			{
				if ($.equals(key)) current.setRegId(jp.getText());
			}
			else if (EMAIL_ADDRESS.equals(node))
			{
				if ($.equals(key)) current.getUser().setEmail(jp.getText());
			}
			else if (USER.equals(node))
			{
				if (ID.equals(key)) current.setRegId(jp.getText());
			}
			else if (USERNAME.equals(node))
			{
				if ($.equals(key)) current.getUser().setUserName(jp.getText());
			}
			else if (EMAIL_VALID.equals(node))
			{
				if ($.equals(key)) current.setEmailValid(Boolean.parseBoolean(jp.getText()));
			}
			else if (CONFIRMED.equals(node))
			{
				// The value is inverted because the node says whether confirmation is required, so
				// "true" stores confirmed as false; the depth 4 IsActive value is stored as is.
				if ($.equals(key)) current.setConfirmed(!Boolean.parseBoolean(jp.getText()));
			}
			else if (SESSION_ID.equals(node))
			{
				if ($.equals(key)) current.setSessId(jp.getText());
			}
			else if (ERROR.equals(node))
			{
				// Error attributes are read at depth 3 or 4 and the message at depth 4 or 5, so an
				// Error node is accepted at two nesting levels.
				if (APP_CODE.equals(key))
					errCode = jp.getText();
				else if (CODE.equals(key))
					responseCode = Utils.parseInt(jp.getText(), 0);
			}
			break;

		case 4:
			if (ERROR.equals(node))
			{
				if (APP_CODE.equals(key))
					errCode = jp.getText();
				else if (CODE.equals(key))
					responseCode = Utils.parseInt(jp.getText(), 0);
			}
			else if (ERROR_MESSAGE.equals(node))
			{
				// Pairs the message text with the codes gathered earlier; a later message replaces
				// the previous exception.
				if (key.equals($)) current.err = new LoginException(errCode, jp.getText(), responseCode);
			}
			else if (EMAIL_ADDRESS.equals(node))
			{
				if ($.equals(key)) current.getUser().setEmail(jp.getText());
			}
			else if (PERM_TOKEN.equals(node))
			{
				if (AT_NAME.equals(key))
					permToken.setName(jp.getText());
				else if (MAX_AGE.equals(key))
					permToken.setMaxAge(Utils.parseLong(jp.getText(), 0));
				else if ($.equals(key))
					permToken.setValue(jp.getText());
			}
			else if (SESS_TOKEN.equals(node))
			{
				current.setSessToken(new Token());
				if (AT_NAME.equals(key))
					sessToken.setName(jp.getText());
				else if (MAX_AGE.equals(key))
					sessToken.setMaxAge(Utils.parseLong(jp.getText(), 0));
				else if ($.equals(key))
					sessToken.setValue(jp.getText());
			}
			else if (USERNAME.equals(node))
			{
				if ($.equals(key)) current.getUser().setUserName(jp.getText());
			}
			else if (EMAIL_VALID.equals(node))
			{
				if ($.equals(key)) current.setEmailValid(Boolean.parseBoolean(jp.getText()));
			}
			else if (ACTIVE.equals(node))
			{
				if ($.equals(key)) current.setConfirmed(Boolean.parseBoolean(jp.getText()));
			}
			else if (REMEMBER.equals(node))
			{
				if ($.equals(key)) current.setRememberMe(Boolean.parseBoolean(jp.getText()));
			}
			break;

		case 5:
			if (ERROR_MESSAGE.equals(node))
			{
				if (key.equals($)) current.err = new LoginException(errCode, jp.getText(), responseCode);
			}
			break;
		}
	}

}
