/*
 * Turns a URL of the form user:password@host:port/profile/path?security=value#database into a BEEP
 * channel and exchanges messages over it. connect parses the URL parts, looks up the profile URI,
 * opens a TCP session, authenticates with SASL OTP when a database is named, and starts the
 * channel. For the "sep" profile it then sends a "SEP:" database message and, given a path, probes
 * whether the path is a document or a tree before sending a matching request. Bytes written to
 * getOutputStream are buffered and sent as one message on flush, and getInputStream returns that
 * message's reply.
 */
package org.almenex.mn8.protocol.beep;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.beepcore.beep.core.Channel;
import org.beepcore.beep.core.InputStreamDataStream;
import org.beepcore.beep.core.Message;
import org.beepcore.beep.core.ProfileRegistry;
import org.beepcore.beep.core.Session;
import org.beepcore.beep.core.StringDataStream;
import org.beepcore.beep.lib.Reply;
import org.beepcore.beep.profile.ProfileConfiguration;
import org.beepcore.beep.profile.sasl.otp.SASLOTPProfile;
import org.beepcore.beep.profile.sasl.otp.algorithm.md5.MD5;
import org.beepcore.beep.profile.sasl.otp.algorithm.sha1.SHA1;
import org.beepcore.beep.profile.sasl.otp.database.UserDatabasePool;
import org.beepcore.beep.transport.tcp.AutomatedTCPSessionCreator;

/**
 * A URLConnection that exchanges messages with a BEEP peer over a channel.
 * 
 */

class BeepURLConnection extends URLConnection {
	
	/**
	 * Fallbacks used whenever the URL leaves out the host, port or user info.
	 */
	private static final String DEF_HOST = "localhost";
	private static final int DEF_PORT = 10288;
	private static final String DEF_USER = "guest";
	private static final String DEF_PASSWORD = "guest";
			
	/**
	 * The property value has the form "name1=URI1|name2=URI2", read by loadURI on every connect.
	 */
	private static String URI_PROPERTY = "mn8.protocol.beep.uri";
	/**
	 * Static, so a security value set by one URL's query stays in place for later connections in
	 * the same JVM.
	 */
	private static String SECURITY = "none";
    
    /**
     * These three feed getPasswdHash and the OTP login; with seq 1 the hash loop runs twice.
     */
    private final String hashMethod = "otp-md5";
    private final String seed = "xyz";
    private final int seq = 1;
    /**
     * Set by connect and non-null afterwards; getOutputStream and getInputStream use it to skip
     * reconnecting.
     */
    private Channel channel = null;
    /**
     * The newest output stream handed out; getInputStream reads the reply to its last flush.
     */
    private BEEPOutputStream os = null;
    private URL url;
    
    public void connect() throws IOException {
    	
    		String host = host();
    		int port = port();
    		String user = user();
    		String pwd = pwd();
    		String file = file();
    		String profile = profile(file);
    		String path = path(file);
    		String dbName = dbName();
    		String URI = loadURI(profile);

    		// Runs before getConnection so SECURITY is already set when initSession passes it to
    		// tls.
    		setVariablesFromQuery();

    	    // Fails before any network work when neither the built-in table nor the system
    	    // property knows the profile.
    	    if(URI == null)
    	    		throw new IOException(
    	    				"\nProfile: " + profile + " without URI specification!\n" +
    	    				"To set the URI use the following system property:\n" +
    	    				"\t" + URI_PROPERTY + "=\"profile1=URI1|profile2=URI2| ...\"\n");
    	    
    	    getConnection(host, port, user, pwd, profile, dbName, path, URI);
    }
    
    private final String host() {
    		if(url.getHost().length() == 0)
    				return DEF_HOST;
    		
    		return url.getHost();
    }
    
    /**
     * URL.getPort gives -1 when no port is written, so that case falls back to 10288.
     */
    private final int port() {
    		if(url.getPort() < 1)
    				return DEF_PORT;
    		
    		return url.getPort();
    }
    
    /**
     * getFile holds path and query; "/sep/docs/a?security=x" becomes "sep/docs/a" with the leading
     * slash and query dropped.
     */
    private final String file() throws IOException {
    		String file = url.getFile();
    		
    		if(file.equals("/") || file.trim().length() < 1)
    				throw new IOException("Missing profile parameter from URL");
    		
    		if(file.indexOf("?") < 0)
    				file = file.substring(1);
    		else
    				file = file.substring(1, file.indexOf("?"));
    		
    		return file;
    }
    
    /**
     * "sep/docs/a" yields "sep"; with no slash the whole string is the profile.
     */
    private final String profile(String file) {
		
    		if(file.indexOf("/") > 0)
    				return file.substring(0, file.indexOf("/"));
    		
    		return file;
    }
    
    /**
     * "sep/docs/a" yields "docs/a"; null when there is no slash, which skips the path request in
     * getConnection.
     */
    private final String path(String file) {
		
    		if(file.indexOf("/") > 0)
    				return file.substring(file.indexOf("/")+1);
    		
    		return null;
    }
    
    /**
     * User info "bob:pw" gives "bob"; missing, blank, or ":pw" gives the default user.
     */
    private final String user() {
    		String ui = url.getUserInfo();
    		String user;
    			
    		if(ui == null || ui.trim().length() < 1)
    				return DEF_USER;
    		
    		if(ui.indexOf(":") != -1)
    				user = ui.substring(0, ui.indexOf(":"));
    		else
    				user = ui;

    		if(user.trim().length() < 1)
    				user = DEF_USER;
    		
    		return user;
    }
    
    /**
     * "bob:pw" gives "pw"; "bob", "bob:" or no user info gives the default password.
     */
    private final String pwd() {
		String ui = url.getUserInfo();
		String password;
			
		if(ui == null || ui.trim().length() < 1)
			return DEF_PASSWORD;
		
		if(ui.indexOf(":") != -1)
			password = ui.substring(ui.indexOf(":")+1);
		else
			password = DEF_PASSWORD;
		
		if(password.trim().length() < 1)
			password = DEF_PASSWORD;
		
		return password;
    }
    
    /**
     * The fragment after '#' names the database; null turns off authentication, and for "sep"
     * makes openChannel fail.
     */
    private final String dbName() {
    		if(url.getRef() == null || url.getRef().trim().length() == 0)
    				return null;
    		
    		return url.getRef();
    }
    
    /**
     * "security=tls&x=1" sets SECURITY to "tls"; other names are ignored, and a token without '='
     * makes substring throw, reported as IOException.
     */
    private final void setVariablesFromQuery() throws IOException {
    		String qu = url.getQuery();
    		
    		if(qu == null || qu.trim().length() == 0)
    				return;
    		
    		StringTokenizer pt = new StringTokenizer(qu, "&");
    		try {
    			while (pt.hasMoreTokens()) {
    				String t = pt.nextToken();
    				String t_name = t.substring(0, t.indexOf("="));
    				String t_val = t.substring(t.indexOf("=")+1);
    					if(t_name.equalsIgnoreCase("security"))
    						SECURITY = t_val;
    			}    			
			} catch (Exception e) {
				throw new IOException(
					"\n\tInvalid query attributes" + " in: "+qu);				
			}
    }

    /**
     * Property entries are put into the shared static table, so they replace defaults of the same
     * name and persist for later calls.
     */
    private final String loadURI(String profile) throws IOException {
    		Hashtable ut = BeepURITable.profiles();
    		String pURI = System.getProperty(URI_PROPERTY);
    		
    		if(pURI != null) {
	    		StringTokenizer st = new StringTokenizer(pURI, "|");
	    		try {
	    			while (st.hasMoreTokens()) {
	    				String t = st.nextToken();
	    				String t_name = t.substring(0, t.indexOf("="));
	    				String t_uri = t.substring(t.indexOf("=")+1);
	    					ut.put(t_name, t_uri);
	    			}    			
				} catch (Exception e) {
					throw new IOException(
						"\n\tInvalid property keys" + " in: "+URI_PROPERTY);				
				}
    		}
    		
    		return (String) ut.get(profile);
    }
    
    /**
     * Connects lazily; before any output stream exists there is no reply, so an empty stream is
     * returned, and before that stream's first flush its reply is null.
     */
    public synchronized InputStream getInputStream() throws IOException {
        if (channel == null)
            connect();
        if (os == null) // nothing was sent, so there is no answer
            return new ByteArrayInputStream(new byte[0]);
        return os.getInputStream();
    }

    /**
     * Each call replaces os, so getInputStream always follows the most recently created output
     * stream.
     */
    public synchronized OutputStream getOutputStream() throws IOException {
        if (channel == null) 
            connect();
        if (channel != null) {
            os = new BEEPOutputStream(this, channel);
            return os;
        } else {
            return null;
        }
    }

    /**
     * For "sep" with a database, the "SEP:" message blocks for its first reply, and an ERR reply
     * is turned into IOException.
     */
    private final void getConnection(
    						String host, int port, String user, String password, 
    						String profile, String dbName, String path, String URI) throws IOException {
        
    		channel = openChannel(host, port, user, password, profile, dbName, URI);

    		if (channel == null)
    			throw new IOException("Can't initialize the profile: " + profile);

    		if (profile.equals("sep") && dbName != null) {    		

    			try {
    				Reply reply = new Reply();
				Message result = null;    				
    				channel.sendMSG(new StringDataStream("SEP:" + dbName), reply);
				result = reply.getNextReply();
				if (result != null && result.getMessageType() == Message.MESSAGE_TYPE_ERR)
				throw new RuntimeException("Connection failed to " + dbName);		    			
    			} catch (Exception e) {
				throw new IOException("Connection failed to " + dbName);    				
			}

    			// Safe to call here because channel is already set, so getOutputStream and
    			// getInputStream will not re-enter connect.
    			if(path != null)
    				answerForURLSubtreePath(path);
    		}
    }
        
    /**
     * A "document" path is requested with a subtree fetch, a "tree" path with a non-tree listing;
     * the flush leaves the reply ready for the caller's getInputStream.
     */
    private final void answerForURLSubtreePath(String path) throws IOException {
		
    		String fetch =
    				"<request reqno='1'><fetch><union><intersect><compare subtree='" + path + "'><path/>" +
    				"<value></value></compare>" +
    				"</intersect></union></fetch></request>";
    	
    		
		String pathType = decideThePathType(path);
		
		try {
			
			PrintStream pstream = new PrintStream(getOutputStream());

			if(pathType.equals("document"))
				pstream.println(fetch);
			
			if(pathType.equals("tree"))  
				pstream.println(listTree(path, "false"));			
			
			pstream.flush();
			
		} catch (Exception  e) {
			throw new IOException(e.getMessage());
		}
    }
    
    /**
     * Sends the listing with tree='true' and reads its whole reply; fewer than four '>'-separated
     * tokens, or any other leading character, means the name is not found.
     */
    private final String decideThePathType(String path) throws IOException {
		
		sendRequest(listTree(path, "true"));
    		String response = readResponse();
		
		// the first character of the fourth '>'-separated token tells a document ('-') from a tree ('t')
		StringTokenizer pt = new StringTokenizer(response, ">");
		if (pt.countTokens() < 4)
			throw new IOException("Invalid subtree or document name: " + path);

		String t = pt.nextToken();
		t = pt.nextToken();
		t = pt.nextToken();
		t = pt.nextToken();
       		t = t.substring(0, 1);
        		
		if(t.equals("-"))
			return "document";
		else if(t.equals("t"))
			return "tree";
		
		throw new IOException("Invalid subtree or document name: " + path);
    }
    
    /**
     * The flush sends the text as one BEEP message and waits for the reply, which readResponse
     * then reads.
     */
    private final void sendRequest(String sep) throws IOException {
		
		try {
			
			PrintStream pstream = new PrintStream(getOutputStream());
			pstream.println(sep);
			pstream.flush();
			
		} catch (Exception e) {
			throw new IOException("Error while deciding subtree type: " + e.getMessage());
		}
    }

    
    /**
     * Trims each reply line and joins them without separators, so markup split over lines becomes
     * one string for decideThePathType.
     */
    private final String readResponse() throws IOException {
    		String resp = "";
    		
    		try {
	    		BufferedReader input = new BufferedReader(new InputStreamReader(getInputStream()));
	    		
			String s;
	    		while((s = input.readLine()) != null)
	    			resp += s.trim(); 
	    		
	    		input.close();
	    		
	    		return resp;
			
		} catch (Exception e) {
			throw new IOException("Error while reading response: " + e.getMessage());
		} 
    }
    
    /**
     * The path and the isTree flag are inserted verbatim into the admin listing request.
     */
    private final String listTree(String path, String isTree) {
		
		return
			"<request reqno='1'>" +
				"<store action='update'>" +
					"<block name='_admin.trees'>" +
						"<tree action='list' long='true' tree='" + isTree + "'>" +
							"<subtree>" + path + "</subtree>" +
						"</tree>" +
					"</block>" +
				"</store>" +
			"</request>";
    }	
	    
    /**
     * Any failure while opening the session or channel is rethrown as IOException carrying the
     * original message.
     */
    private final Channel openChannel(
    			String host, int port, String user, String password, 
    			String profile, String dbName, String URI) throws IOException {
		
	    	if(profile.equals("sep") && dbName == null) 
	    		throw new IOException("Can't initialize the session: Database name missing.");
	    
	    	try {
	    		return initChannel(initSession(host, port, user, password, dbName), URI);    		
	    	} catch (Exception e) {
	    		throw new IOException("Can't initialize the session: " + e.getMessage());    		
	    	}
    }  

    /**
     * A null session yields a null channel, which getConnection reports as an IOException; if
     * startChannel fails, the session is closed so its TCP connection is not left open.
     */
    private final Channel initChannel(Session ses, String URI) throws Exception {
		
    	Channel chan = null;
    		
    	if (ses == null)
    		return null;
    	
    	try {
    		
    		chan = ses.startChannel(URI);
    		
		} catch (Exception e) {
			ses.close();
			throw e;
		}
    		
    	return chan;
    }

 
    /**
     * Order matters: TCP session, then tls, then authenticate. A failure closes whatever session
     * was already open, since ses keeps the last successfully assigned value.
     */
    private final Session initSession(
    						String host, int port, String user, String password, String dbName) throws Exception {
    	
    		Session ses = null;
    	 
    		try {
	    	    	    	
	        ses = AutomatedTCPSessionCreator.initiate(
	        			host, port, new ProfileRegistry());

	        ses = tls(ses, SECURITY);
	        
	        ses = authenticate(ses, user, password, dbName);
	        
		} catch (Exception e) {
			if (ses != null)
				ses.close();
			throw e;
		}
    	 
        return ses;
    }

    /**
     * MD5 of the password bytes, as hex; authenticate uses this in place of the plain password.
     */
    private final String preDigest(String pwd) throws Exception {			
			
		return SASLOTPProfile.convertBytesToHex((new MD5()).generateHash(pwd.getBytes()));        	
    }
    
    /**
     * Hashes seed followed by pwd seq+1 times (twice here) with the configured algorithm and
     * returns the result as hex.
     */
    private final String getPasswdHash(String pwd) throws Exception {
    	
		byte[] pw = (new StringBuffer(seed).append(pwd)).toString().getBytes();
		
		try {
			
			for (int cx = 0; cx <= seq; cx++) {
				if (hashMethod.equals("otp-md5"))
					pw = (new MD5()).generateHash(pw);
				else if (hashMethod.equals("otp-sha1"))
					pw = (new SHA1()).generateHash(pw);
				else
				    throw new Exception("\nInvalid algorithm method:" + hashMethod + "\n");	
	        }
			
		} catch (Exception e) {
			throw e;
		}
		
		return SASLOTPProfile.convertBytesToHex(pw);        	
    }

    /**
     * Without a database name the session is returned unauthenticated. Otherwise the password is
     * pre-digested, its OTP hash built, and SASL OTP run with the database name plus "_" alongside
     * the user.
     */
    private final Session authenticate(Session sess, String user, String pwd, String dbName) throws Exception {

        SASLOTPProfile otp = new SASLOTPProfile();     
        
       	if(dbName != null) {
		    try {
		    	pwd = preDigest(pwd);
		    	String newHash = getPasswdHash(pwd);
		    			   			        	
				otp.init("http://iana.org/beep/SASL/OTP", new ProfileConfiguration());
					UserDatabasePool userDatabasePool = new UserDatabasePool();
				userDatabasePool.addUser(user, hashMethod, newHash, seed, "1");
					sess= SASLOTPProfile.AuthenticateSASLOTPWithInit(sess,dbName + "_", user, pwd, hashMethod, newHash, seed, "1"); 	
			} catch (Exception e) {
				sess = null;				
				throw e;
			}
        }    
   	
        return sess;           
    }
    
    private final Session tls(Session tlsSes, String privacy) throws Exception {
    		return tlsSes;
    }
	
    /**
     * Percent escapes are decoded and the URL re-parsed, so the accessor methods see decoded user
     * info, path, query and fragment.
     */
    BeepURLConnection(URL givenURL) throws IOException {
			super(givenURL);
			
			try {
				url = new URL(URLDecoder.decode(givenURL.toString()));
			} catch (Exception e) {
				throw new IOException("Can't decode the URL: " + givenURL.toString());
			}
    }
        
    private class CharInputStream {
    	
    		private StringWriter writer = new StringWriter(); 

    		public void write(int ch) {
    			  writer.write(ch & 0xff); // one char per byte, turned back into the same bytes below
        }

    		/**
    		 * Clears the buffer once a message has been sent, so the next flush carries only newly
    		 * written bytes.
    		 */
    		public void flush() {
    			  close(); 
        		writer = new StringWriter();
        }
        
    		/**
    		 * Closing a StringWriter has no effect, so this can be called repeatedly; each call
    		 * gives a fresh stream over the same content.
    		 */
    		public InputStream getInputStream() {
    			close();
          return new ByteArrayInputStream(writer.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        }
    		
    		private final void close() {
        		try {
	        		writer.close();
        		} catch (Exception e) {}
        }
    } // class
    
    /**
     * Static nested class that keeps its owner so it can create the inner CharInputStream buffer.
     */
    private static class BEEPOutputStream extends OutputStream {

        @Override
        public void write(int b) throws IOException {
            cis.write(b);
        }

        /**
         * Sends everything written since the last flush as one message, even when empty. It then
         * blocks for the first reply and keeps its stream, replacing any earlier one.
         */
        @Override
        public void flush() throws IOException {

            Reply reply = new Reply();

            try {
            		// The buffer is read twice here, once for the data and once for its length
            		// from available().
            		channel.sendMSG(new InputStreamDataStream(cis.getInputStream(), cis.getInputStream().available()), reply);
			istream = reply.getNextReply().getDataStream().getInputStream();
			cis.flush();
            } catch (Exception e) {
                throw new IOException(e.getMessage());
            }
        }

        /**
         * Null until the first flush has received a reply.
         */
        public InputStream getInputStream() {
            return istream;
        }

        private final BeepURLConnection owner;

        public BEEPOutputStream(BeepURLConnection owner, Channel ch) {

        		this.owner = owner;
            channel = ch;

            cis = this.owner.new CharInputStream();

            istream = null;
        }
        
        private CharInputStream cis;

        private Channel channel;

        private InputStream istream;
    } // class END: BEEPOutputStream
} // class

/* EOF: BeepURLConnection.java */
