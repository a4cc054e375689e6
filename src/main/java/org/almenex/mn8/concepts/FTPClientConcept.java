/*
 * Wraps an Apache Commons Net FTPClient so scripts can open an ftp URL, log in, browse the server,
 * and move text files. openConnection must run first: it creates the client, attaches a listener
 * that echoes commands and replies to standard output with the password masked, and connects.
 * login then enters the deepest directory of the URL path that the server accepts. Most operations
 * call the shared client and copy its latest reply text and code into the errorMessage and
 * errorCode attributes. Exceptions raised inside their try blocks are reported by creating an
 * ErrorConcept and returning false, an empty string or an empty series.
 */
package org.almenex.mn8.concepts;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;

import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;

public class FTPClientConcept extends JavaConcept
{
	/**
	 * The connection shared by all operations; null until openConnection accepts an ftp URL, and
	 * replaced by a new client on each later accepted call.
	 */
	protected FTPClient _client;
	/**
	 * URL of the last accepted connection; login reads its path to choose the starting directory.
	 */
	protected URL _url;

	/**
	 * Reply text of the most recent server exchange, refreshed after each operation so scripts can
	 * see why a call returned false.
	 */
	public AttributeConcept errorMessage = new AttributeConcept("errorMessage", "errorMessage", new NilConcept());
	/**
	 * Numeric reply code matching errorMessage, such as 220 after a successful connect.
	 */
	public AttributeConcept errorCode = new AttributeConcept("errorCode", "errorCode", new NilConcept());

	/**
	 * Accepts only the ftp scheme, compared case-insensitively, so an http URL yields an
	 * unsupportedProtocol error and false without touching the current client. A malformed URL or
	 * an I/O failure during connect lands in the catch and is reported as badURL. The connection
	 * is kept only when the greeting is a positive completion; otherwise the socket is closed and
	 * connectionRefuzed is reported.
	 */
	public LogicalConcept openConnection(StringConcept url)
	{
		URL givenURL = null;
		try
		{
			givenURL = new URL(url.toString());
			if (givenURL != null && !givenURL.getProtocol().toLowerCase().equals("ftp"))
			{
				if (givenURL != null)
				{
					new ErrorConcept("error", "unsupportedProtocol",
					                 "'" + givenURL.getProtocol()
							                 + "' protocol not supported by FTPClient");
				}
				return new LogicalConcept(false);
			}
			else
			{
				if (givenURL != null)
				{
					_url = givenURL;
					_client = new FTPClient();
					// Echoes the control channel to standard output; the wrapping listener below
					// substitutes the PASS line so the password does not reach this output.
					final ProtocolCommandListener printer = new PrintCommandListener(new PrintWriter(System.out));
					_client.addProtocolCommandListener(new ProtocolCommandListener()
					{
						public void protocolCommandSent(ProtocolCommandEvent event)
						{
							ProtocolCommandEvent shown = event;
							if ("PASS".equalsIgnoreCase(event.getCommand()))
							{
								shown = new ProtocolCommandEvent(event.getSource(), event.getCommand(), "PASS ******\r\n");
							}
							printer.protocolCommandSent(shown);
						}

						public void protocolReplyReceived(ProtocolCommandEvent event)
						{
							printer.protocolReplyReceived(event);
						}
					});
					if (givenURL.getHost() == null || givenURL.getHost().trim().length() < 1)
					{
						new ErrorConcept("error", "missingHost", "Missing host name for FTP connection.");
						return new LogicalConcept(false);
					}
					if (givenURL.getHost() != null && givenURL.getPort() == -1)
						_client.connect(givenURL.getHost());
					if (givenURL.getHost() != null && givenURL.getPort() != -1)
						_client.connect(givenURL.getHost(), givenURL.getPort());
					errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
					errorCode.setAttributeValue(new IntegerConcept(_client.getReplyCode()));
					// Only reply codes 200 to 299 count as positive; a 421 greeting, for instance,
					// takes this branch.
					if (!FTPReply.isPositiveCompletion(_client.getReplyCode()))
					{
						_client.disconnect();
						new ErrorConcept("error", "connectionRefuzed",
						                 "FTP server (" + givenURL.getHost()
								                 + ") refuzed connection, the reply code is:"
								                 + _client.getReplyCode());
						return new LogicalConcept(false);
					}
				}
			}
		}
		catch (Exception ex)
		{
			new ErrorConcept("error", "badURL", ex.getMessage());
			return new LogicalConcept(false);
		}
		return new LogicalConcept(true);
	}

	/**
	 * Needs an earlier openConnection; any exception while disconnecting is reported under the
	 * closeConnection code.
	 */
	public void closeConnection()
	{
		try
		{
			_client.disconnect();
			errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
			errorCode.setAttributeValue(new IntegerConcept(_client.getReplyCode()));
		}
		catch (Exception ex)
		{
			new ErrorConcept("error", "closeConnection", ex.getMessage());
		}
	}

	/**
	 * Sends USER and PASS. On success the working directory moves to the URL path or its nearest
	 * enterable ancestor, and the result is true even when no ancestor could be entered.
	 */
	public LogicalConcept login(StringConcept uname, StringConcept pwd)
	{
		try
		{
			boolean logined = _client.login(uname.toString(), pwd.toString());
			errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
			errorCode.setAttributeValue(new IntegerConcept(_client.getReplyCode()));
			if (logined)
			{
				// walk up the URL path until a directory can be entered
				String _path = _url.getFile();
				while (_path.length() > 0 && !_client.changeWorkingDirectory(_path))
				{
					_path = _path.substring(0, _path.lastIndexOf("/"));
				}
				return new LogicalConcept(true);
			}
			// A rejected login is a warning rather than an error, and it carries the server's
			// reply text.
			new ErrorConcept("warning", "loginWarning", _client.getReplyString());
			return new LogicalConcept(false);
		}
		catch (FTPConnectionClosedException e)
		{
			// A control connection closed by the server is reported under the same loginFailed
			// code as other exceptions.
			new ErrorConcept("error", "loginFailed", e.getMessage());
			return new LogicalConcept(false);
		}
		catch (Exception ex)
		{
			new ErrorConcept("error", "loginFailed", ex.getMessage());
			return new LogicalConcept(false);
		}
	}

	public LogicalConcept logout()
	{
		try
		{
			boolean status = _client.logout();
			errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
			errorCode.setAttributeValue(new IntegerConcept(_client.getReplyCode()));
			return new LogicalConcept(status);
		}
		catch (Exception ex)
		{
			new ErrorConcept("error", "logoutFailed", ex.getMessage());
			return new LogicalConcept(false);
		}
	}

	/**
	 * Returns an empty string when the PWD exchange throws.
	 */
	public StringConcept getWorkingDirectory()
	{
		try
		{
			String pwd = _client.printWorkingDirectory();
			errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
			errorCode.setAttributeValue(new IntegerConcept(_client.getReplyCode()));
			return new StringConcept(pwd);
		}
		catch (Exception ex)
		{
			new ErrorConcept("error", "FTPOperationFailed", ex.getMessage());
		}
		return new StringConcept("");
	}

	/**
	 * A command the server refuses produces a warning and false, while an exception produces an
	 * error. mkdir, delete, rename and setBinaryMode follow the same pattern.
	 */
	public LogicalConcept changeWorkingDirectory(StringConcept path)
	{
		try
		{
			boolean status = _client.changeWorkingDirectory(path.toString());
			errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
			errorCode.setAttributeValue(new IntegerConcept(_client.getReplyCode()));
			if (!status)
			{
				new ErrorConcept("warning", "FTPOperationWarning", _client.getReplyString());
			}
			return new LogicalConcept(status);
		}
		catch (Exception ex)
		{
			new ErrorConcept("error", "FTPOperationFailed", ex.getMessage());
		}
		return new LogicalConcept(false);
	}

	public LogicalConcept mkdir(StringConcept _path)
	{
		try
		{
			boolean status = _client.makeDirectory(_path.toString());
			errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
			errorCode.setAttributeValue(new IntegerConcept(_client.getReplyCode()));
			if (!status)
			{
				new ErrorConcept("warning", "FTPOperationWarning", _client.getReplyString());
			}
			return new LogicalConcept(status);
		}
		catch (Exception ex)
		{
			new ErrorConcept("error", "FTPOperationFailed", ex.getMessage());
		}
		return new LogicalConcept(false);
	}

	public LogicalConcept delete(StringConcept _path)
	{
		try
		{
			// try as a file first, then as a directory
			boolean status = false;
			// removeDirectory runs only when deleteFile fails. The recorded reply and code
			// therefore come from the last command sent: the DELE reply on success, otherwise the
			// RMD reply.
			if (!(status = _client.deleteFile(_path.toString())))
			{
				status = _client.removeDirectory(_path.toString());
			}
			errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
			errorCode.setAttributeValue(new IntegerConcept(_client.getReplyCode()));
			if (!status)
			{
				new ErrorConcept("warning", "FTPOperationWarning", _client.getReplyString());
			}
			return new LogicalConcept(status);
		}
		catch (Exception ex)
		{
			new ErrorConcept("error", "FTPOperationFailed", ex.getMessage());
		}
		return new LogicalConcept(false);
	}

	public LogicalConcept rename(StringConcept from, StringConcept to)
	{
		try
		{
			boolean status = _client.rename(from.toString(), to.toString());
			errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
			errorCode.setAttributeValue(new IntegerConcept(_client.getReplyCode()));
			if (!status)
			{
				new ErrorConcept("warning", "FTPOperationWarning", _client.getReplyString());
			}
			return new LogicalConcept(status);
		}
		catch (Exception ex)
		{
			new ErrorConcept("error", "FTPOperationFailed", ex.getMessage());
		}
		return new LogicalConcept(false);
	}

	/**
	 * Sets the transfer type for later getFile and putFile calls; true selects binary (TYPE I) and
	 * false selects ASCII (TYPE A).
	 */
	public LogicalConcept setBinaryMode(LogicalConcept isBinary)
	{
		try
		{
			boolean status = false;
			if (isBinary.getValue())
				status = _client.setFileType(FTP.BINARY_FILE_TYPE);
			else
				status = _client.setFileType(FTP.ASCII_FILE_TYPE);
			errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
			errorCode.setAttributeValue(new IntegerConcept(_client.getReplyCode()));
			if (!status)
				new ErrorConcept("warning", "FTPOperationWarning", _client.getReplyString());
			return new LogicalConcept(status);
		}
		catch (Exception ex)
		{
			new ErrorConcept("error", "FTPOperationFailed", ex.getMessage());
		}
		return new LogicalConcept(false);
	}

	/**
	 * Reads the code of the last reply without contacting the server, so it reflects whichever
	 * operation ran most recently.
	 */
	public LogicalConcept isPositiveCompletion()
	{
		return new LogicalConcept(FTPReply.isPositiveCompletion(_client.getReplyCode()));
	}

	public ConceptDefinition getConceptDefinition()
	{
		return FTPClientConceptDefinition.getReference();
	}

	/**
	 * Lists the current working directory and returns one raw server listing line per entry. An
	 * empty series means either an empty directory or a failed listing, which errorCode tells
	 * apart.
	 */
	public SeriesConcept getLinks()
	{
		SeriesConcept result = new SeriesConcept();
		try
		{
			FTPFile fileNames[] = _client.listFiles();
			errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
			errorCode.setAttributeValue(new IntegerConcept(_client.getReplyCode()));
			if (fileNames != null)
			{
				for (int i = 0; i < fileNames.length; i++)
				{
					result.add(new StringConcept(fileNames[i].getRawListing()));
				}
				return result;
			}
		}
		catch (Exception ex)
		{
			new ErrorConcept("error", "FTPOperationFailed", ex.getMessage());
		}
		return result;
	}

	public SeriesConcept getLinks(StringConcept path)
	{
		SeriesConcept result = new SeriesConcept();
		// A leading ./ is removed, so ./docs is listed as docs relative to the working directory.
		String _path = (path.toString().startsWith("./")) ? path.toString().substring(2) : path.toString();
		try
		{
			FTPFile fileNames[] = _client.listFiles(_path);
			errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
			errorCode.setAttributeValue(new IntegerConcept(_client.getReplyCode()));
			if (fileNames != null)
			{
				for (int i = 0; i < fileNames.length; i++)
				{
					result.add(new StringConcept(fileNames[i].getRawListing()));
				}
				return result;
			}
		}
		catch (Exception ex)
		{
			new ErrorConcept("error", "FTPOperationFailed", ex.getMessage());
		}
		return result;
	}

	/**
	 * Reads the whole remote file into a string one character at a time, using the platform's
	 * default charset. It then calls completePendingCommand, which Commons Net requires after a
	 * stream transfer to consume the final transfer reply before the next command. If any step
	 * throws, the error is reported and whatever was read so far is returned.
	 */
	public StringConcept getFile(StringConcept fileName)
	{
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(_client.retrieveFileStream(fileName.toString())));
			errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
			errorCode.setAttributeValue(new IntegerConcept(_client.getReplyCode()));
			int read;
			while ((read = reader.read()) != -1)
			{
				sb.append((char) read);
			}
			reader.close();
			_client.completePendingCommand();
			errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
			errorCode.setAttributeValue(new IntegerConcept(_client.getReplyCode()));
		}
		catch (Exception ex)
		{
			new ErrorConcept("error", "FTPOperationFailed", ex.getMessage());
		}
		finally
		{
			try
			{
				// Closing again here covers the path where reading fails midway; an exception from
				// this second close is ignored.
				if (reader != null)
					reader.close();
			}
			catch (Exception ex)
			{
			}
		}
		return new StringConcept(sb.toString());
	}

	/**
	 * Sends ALLO with the content's byte length, opens a STOR data stream, and writes the bytes
	 * encoded with the default charset. It closes the stream before completePendingCommand reads
	 * the transfer's final reply. The result is true whenever no exception occurs, even if that
	 * final reply is negative, so the outcome of the transfer itself is visible only through
	 * isPositiveCompletion or errorCode.
	 */
	public LogicalConcept putFile(StringConcept fName, StringConcept content)
	{
		OutputStream out = null;
		try
		{
			_client.allocate(content.toString().getBytes().length);
			// storeFileStream returns null when the server refuses the upload; the write below
			// then throws, and the method reports an error and returns false.
			out = _client.storeFileStream(fName.toString());
			errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
			errorCode.setAttributeValue(new IntegerConcept(_client.getReplyCode()));
			out.write(content.toString().getBytes(), 0, content.toString().getBytes().length);
			out.flush();
			out.close();
			_client.completePendingCommand();
			errorMessage.setAttributeValue(new StringConcept(_client.getReplyString()));
			errorCode.setAttributeValue(new IntegerConcept(_client.getReplyCode()));
		}
		catch (Exception ex)
		{
			new ErrorConcept("error", "FTPOperationFailed", ex.getMessage());
			return new LogicalConcept(false);
		}
		finally
		{
			try
			{
				if (out != null)
					out.close();
			}
			catch (Exception ex)
			{
			}
		}
		return new LogicalConcept(true);
	}

	public FTPClient getClient()
	{
		return _client;
	}

	/**
	 * Two concepts are equal when neither holds a client, or when both hold FTPClient objects that
	 * are equal.
	 */
	public boolean equals(Object obj)
	{
		if (obj instanceof FTPClientConcept)
		{
			FTPClient _obj_client = ((FTPClientConcept) obj).getClient();
			if (_obj_client == null && _client == null)
				return true;
			if (_client != null && _client.equals(_obj_client))
				return true;
		}
		return false;
	}

	/**
	 * Returns this same instance instead of a copy, so every clone shares the one connection and
	 * its reply attributes.
	 */
	public Object clone()
	{
		return this;
	}

	/**
	 * Starts without a client; openConnection must be called before any other operation.
	 */
	public FTPClientConcept()
	{
		_client = null;
	}
}
