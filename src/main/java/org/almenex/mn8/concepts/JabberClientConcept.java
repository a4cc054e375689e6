/*
 * Lets a script log in to a Jabber server, send plain or HTML messages and receive incoming
 * messages through a script callback. create stores host and port, and login stores the
 * credentials and opens a socket stream with this object as its listener. The stream then drives
 * blockArrived: an Iq of type result sends presence and marks the connection open, and each
 * Message is appended to the response items and passed to the handler set by addHandler. send
 * waits and reconnects while the connection is closed, and connectionTerminated reopens the
 * stream.
 */
package org.almenex.mn8.concepts;

import java.io.IOException;

import org.almenex.mn8.Concept;
import org.almenex.mn8.ConceptDefinition;
import org.almenex.mn8.JavaConcept;
import org.almenex.mn8.mn8ScriptMethod;
import org.almenex.mn8.protocol.http.TagStriper;
import org.almenex.mn8.protocol.jabber.ConnectorInterface;
import org.almenex.mn8.protocol.jabber.JabberDataBlock;
import org.almenex.mn8.protocol.jabber.JabberListener;
import org.almenex.mn8.protocol.jabber.JabberStream;
import org.almenex.mn8.protocol.jabber.datablocks.Iq;
import org.almenex.mn8.protocol.jabber.datablocks.Login;
import org.almenex.mn8.protocol.jabber.datablocks.Message;
import org.almenex.mn8.protocol.jabber.datablocks.Presence;
import org.almenex.mn8.protocol.jabber.SocketConnector;

/**
 * <cpt name="JabberClient" id="1"> 
 * 	<pr name="response" type="Series" ndx="2"/>
 *  <fun name="create" id="1-1" dynamic="yes" retcpt="JabberClient">
 *   <arg id="1-1-a1" name="Java" concept="String"/>
 *   <arg id="1-1-a2" name="Java" concept="Integer"/>
 *  </fun>
 * 	<fun name="login" id="1-2">	
 *   <arg id="1-2-a1" name="email" concept="String"/>
 *   <arg id="1-2-a2" name="pwd" concept="String"/>
 *  </fun>
 * 	<fun name="send" id="1-3">	
 *   <arg id="1-3-a1" name="recipient" concept="String"/>
 *   <arg id="1-3-a2" name="message" concept="String"/>
 *  </fun>
 * 	<fun name="send" id="1-4">	
 *   <arg id="1-4-a1" name="recipient" concept="String"/>
 *   <arg id="1-4-a2" name="message" concept="String"/>
 *   <arg id="1-4-a3" name="htmlMessage" concept="String"/>
 *  </fun>
 * 	<fun name="addHandler" id="1-5">	
 *   <arg id="1-5-a1" name="object" concept="Concept"/>
 *   <arg id="1-5-a2" name="method" concept="String"/>
 *  </fun>
 */
public class JabberClientConcept extends JavaConcept implements JabberListener {
	/**
	 * This resource name is sent with the login credentials.
	 */
	private static final String JABBER_RESOURCE = "MN8-Client";
  /**
   * Together with WAIT_SEC this bounds the wait in send to at most 5 rounds of 10 seconds, 50
   * seconds in all, before it gives up.
   */
  private static final int RECONNECT_NR = 5;
  private static final int WAIT_SEC     = 10;
  private JabberStream jabberStream = null;
	/**
	 * Set true only after the server answers with an Iq of type result, cleared on every
	 * reconnect, and checked by send.
	 */
	private boolean connectionOpen;    
	private String jabberServerName;
	private int jabberServerPort;
	private String jabberUserID;
	private String jabberPasswd;
	private mn8ScriptMethod _method = null;
  /**
   * The handler is called on this receiver, a NilConcept until addHandler replaces it.
   */
  private Concept _concept = new NilConcept();
  /**
   * Each incoming message is appended here, and the response element is built around this series.
   */
  private TypedSeries item = new TypedSeries("item","item");
  public ElementConcept response = new ElementConcept("response","response",item,null);
    
  public JabberClientConcept create(StringConcept host, IntegerConcept port) {
		jabberServerName = host.getValue();
		jabberServerPort = port.getInt();
    return this;
  }

	public void login(StringConcept user, StringConcept pwd) {
		jabberUserID = user.getValue();
		jabberPasswd = pwd.getValue();
		connectToJabberServer();
	}

	public void send(StringConcept to, StringConcept message, StringConcept html) {
		// This overload always asks for the HTML body and sends html as given alongside the plain
		// message.
		send(to.getValue().trim(),message.getValue().trim(),html.getValue().trim(),true);
	}

	public void send(StringConcept to, StringConcept message) {
    // If stripping tags changes the text, for example "<b>hi</b>" to "hi", the original is also
    // sent wrapped in a body element as HTML; otherwise only plain text is sent.
    String strippedMessage = TagStriper.strip_tags(message.getValue().trim(),false);
		send(to.getValue().trim(),strippedMessage,"<body>"+message.getValue().trim()+"</body>",!strippedMessage.equals(message.getValue().trim()));
  }
  
	public void addHandler(Concept concept, StringConcept methodName) {
    // Looks the method up with the signature JabberClient,Element, matching the two arguments
    // blockArrived passes: this client and the new item element.
    _method = (mn8ScriptMethod)concept.getConceptMethod(new StringConcept(methodName.toString()+":JabberClient,Element"));
    _concept = concept;
  }
  
  public ConceptDefinition getConceptDefinition() { return JabberClientDefinition.getReference(); }

  public java.lang.Object clone() {
    // Returns this instance instead of a copy, so a clone shares the connection and its state.
    return this;
  }

  /**
   * Synchronized, so reconnects from send and from connectionTerminated run one at a time.
   */
  public synchronized void connectToJabberServer() {
    connectionOpen = false;
    if (jabberStream != null) {
      jabberStream.close();
    }
    jabberStream = null;
    try {
      ConnectorInterface connector = new SocketConnector(jabberServerName, jabberServerPort);
      jabberStream = new JabberStream(connector);
      jabberStream.setJabberListener(this);
    }
    catch (Exception e) {
      // A failed connect leaves connectionOpen false, so a later send keeps retrying and finally
      // reports the server unavailable.
      new ErrorConcept("error","connectionFailed",e.getMessage());
    }
  }
  
  public void beginConversation() {
    try {
      Login log = new Login(jabberUserID,jabberPasswd,JABBER_RESOURCE);
      // Uses the credentials stored by login; with no stream yet, the null access is caught below
      // and reported as connectionFailed.
      jabberStream.send(log);
    }
    catch (Exception e) {
      new ErrorConcept("error","connectionFailed",e.getMessage());
    }
  }

  public void blockArrived(JabberDataBlock data) {
    try {
      if (data instanceof Iq) {
        String result = data.getAttribute("type");
        // A result reply counts as a completed login: presence goes out first, then the connection
        // is marked open, which ends the wait in send.
        if (result.equals("result")) {
          sendPresence();
          connectionOpen = true;
        }
      }
      if (data instanceof Message) {
        Message message = (Message)data;
        SeriesConcept param = new SeriesConcept();
        ElementConcept ec = new ElementConcept("item","item",new StringConcept(message.getBody()),null);
        // Each item records the current date as timestamp and the sender's address as fromId.
        ec.addAttribute(new AttributeConcept("timestamp", "timestamp", ((DateDefinition)DateDefinition.getReference()).getToday()));
        ec.addAttribute(new AttributeConcept("fromId", "from", new StringConcept(message.getAttribute("from"))));
        // The item is stored even when no handler is registered.
        item.add(ec);
        if(_method != null) {
          param.add(this);
          param.add(ec);
          // The handler receives a series of this client followed by the item, and runs within
          // this call.
          _method.invoke(_concept,param);
        }
      }
    } 
    catch (Exception e) {
      // Any failure while handling a block, including one thrown by the handler, is reported as
      // connectionFailed and stops processing of that block.
      new ErrorConcept("error","connectionFailed",e.getMessage());
    }      
  }

  public void connectionTerminated(Exception e) {
    // Reconnects straight away with the same host and port, and connectionOpen stays false until a
    // new result Iq arrives.
    connectToJabberServer();
  }

  private final void sendPresence() throws IOException {
    Presence pres = new Presence();
    jabberStream.send(pres);
  }

	private final void send(String to,String text,String html,boolean isHTML) {
		// An empty recipient or text only creates a warning, and sending still goes ahead.
		if(to.length() == 0) new ErrorConcept("warning","recipientMissing","No recipient has been specified");
		if(text.length() == 0) new ErrorConcept("warning","messageMissing","No message text has been specified");
    int reconnectNr = RECONNECT_NR;
    // Each round sleeps first and then reconnects only if the connection is still closed; an
    // interrupt just ends that sleep early.
    while(!connectionOpen && reconnectNr > 0) {
      try {
        Thread.sleep(WAIT_SEC*1000);
      }
      catch (InterruptedException e) {}
      if (!connectionOpen) connectToJabberServer();
      reconnectNr--;
    }
    if(!connectionOpen) {
      new ErrorConcept("error","connectionFailed","Jabber Server unavailable");
      return;
    }
    try {
      Message outMessage = new Message(to,text);
      if(isHTML) outMessage.setHTMLBodyText(html);
      jabberStream.send(outMessage);
    }
    catch (Exception e) {
      new ErrorConcept("error","connectionFailed",e.getMessage());
      // The stream is closed and cleared so it is not reused after a failed send.
      if (jabberStream != null) {
        jabberStream.close();
        jabberStream = null;
      }
    }
  }
}
