package org.almenex.mn8.protocol.jabber.datablocks;

import java.util.Hashtable;

import org.almenex.mn8.protocol.jabber.JabberDataBlock;

/**
 * The plaintext login request of the Jabber legacy authentication:
 * <iq id="1001" type="set"><query xmlns="jabber:iq:auth"><username/><password/><resource/></query></iq>.
 * The server answers with an iq of type result, or error when the login failed.
 */
public class Login extends Iq {
  public Login(String user, String pwd, String resource) {
    super(null, new Hashtable());
    setAttribute("id", "1001");
    setAttribute("type", "set");
    JabberDataBlock query = new JabberDataBlock("query", this, new Hashtable());
    query.setAttribute("xmlns", "jabber:iq:auth");
    // The user may be given as user@server; the username is the part before the '@'.
    addField(query, "username", user.indexOf('@') < 0 ? user : user.substring(0, user.indexOf('@')));
    addField(query, "password", pwd);
    addField(query, "resource", resource);
    addChild(query);
  }

  private void addField(JabberDataBlock query, String name, String value) {
    JabberDataBlock field = new JabberDataBlock(name, query, new Hashtable());
    field.addText(value);
    query.addChild(field);
  }
}
