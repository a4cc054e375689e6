/*
 * A small BEEP peer for the beep: URL handler, BEEPClient and BEEPHandler. It stands in for the
 * datastore's SEP server (outside code that is not available) and offers two profiles on loopback:
 * "echo" answers each message with its payload; "sep" answers the requests of
 * protocol/beep/BeepURLConnection from a folder of XML documents, one sub-folder per database
 * (a sub-folder is a tree, a NAME.xml file is the document NAME).
 * Start: java -cp target/mn8.jar beeppeer.BeepPeer DATA_DIR [PORT]     (PORT 10288 by default)
 */
package beeppeer;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.almenex.mn8.protocol.beep.BeepURITable;
import org.beepcore.beep.core.Message;
import org.beepcore.beep.core.MessageListener;
import org.beepcore.beep.core.ProfileRegistry;
import org.beepcore.beep.core.Session;
import org.beepcore.beep.core.StringDataStream;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BeepPeer implements MessageListener {
    private final File root;

    BeepPeer(File root) {
        this.root = root;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: BeepPeer DATA_DIR [PORT]");
            System.exit(1);
        }
        ServerSocket server = new ServerSocket(args.length > 1 ? Integer.parseInt(args[1]) : 10288, 50,
                                               InetAddress.getLoopbackAddress());
        System.out.println("BEEP peer on " + server.getLocalSocketAddress() + ", databases in " + args[0]);
        serve(server, new File(args[0]));
    }

    /** Listens on loopback (port 0 picks a free one) and serves in the background until closed. */
    public static ServerSocket start(File root, int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> serve(server, root), "BEEP peer");
        t.setDaemon(true);
        t.start();
        return server;
    }

    static void serve(ServerSocket server, File root) {
        ProfileRegistry registry = new ProfileRegistry();
        registry.addProfile((String) BeepURITable.profiles().get("echo"),
                            msg -> new Message(Message.MESSAGE_TYPE_RPY, msg.getDataStream()));
        registry.addProfile((String) BeepURITable.profiles().get("sep"), new BeepPeer(root));
        while (!server.isClosed()) {
            try {
                new Session(server.accept(), registry, false);
            } catch (IOException e) {
                // a closed server ends the loop; a client gone before the greeting is dropped
            }
        }
    }

    /**
     * "SEP:db" selects the channel's database; a request with a "tree" element lists a subtree
     * ("t name" for a tree, "- name" for a document; tree='true' lists the node itself, otherwise
     * its children); a request with a "compare subtree" fetches the documents under it.
     */
    public Message receiveMSG(Message msg) {
        try {
            String text = new String(msg.getDataStream().getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (text.startsWith("SEP:")) {
                File db = new File(root, text.substring(4));
                if (!db.isDirectory())
                    return error("550", "no database " + text.substring(4));
                msg.getChannel().setAppData(db);
                return answer("<ok/>");
            }
            File db = (File) msg.getChannel().getAppData();
            if (db == null)
                return error("554", "no database selected");

            Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(text))).getDocumentElement();
            NodeList tree = request.getElementsByTagName("tree");
            NodeList compare = request.getElementsByTagName("compare");
            StringBuffer reply = new StringBuffer("<response reqno='" + request.getAttribute("reqno") + "'>");
            if (tree.getLength() > 0) {
                Element t = (Element) tree.item(0);
                String path = t.getElementsByTagName("subtree").item(0).getTextContent().trim();
                reply.append("<block name='_admin.trees'>");
                list(db, node(db, path), t.getAttribute("tree").equals("true"), reply);
                reply.append("</block>");
            } else if (compare.getLength() > 0) {
                fetch(node(db, ((Element) compare.item(0)).getAttribute("subtree")), reply);
            } else {
                return error("501", "unknown request");
            }
            return answer(reply.append("</response>").toString());
        } catch (Exception e) {
            return error("500", String.valueOf(e.getMessage()));
        }
    }

    private static File node(File db, String path) {
        File tree = new File(db, path);
        return tree.isDirectory() ? tree : new File(db, path + ".xml");
    }

    private static void list(File db, File node, boolean self, StringBuffer reply) {
        if (!node.exists())
            return;
        File[] entries = self || node.isFile() ? new File[] {node} : node.listFiles();
        Arrays.sort(entries);
        for (File f : entries) {
            String name = db.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
            if (f.isDirectory())
                reply.append("<entry>t ").append(name).append("</entry>");
            else if (name.endsWith(".xml"))
                reply.append("<entry>- ").append(name, 0, name.length() - 4).append("</entry>");
        }
    }

    private static void fetch(File node, StringBuffer reply) throws IOException {
        if (node.isDirectory()) {
            File[] entries = node.listFiles();
            Arrays.sort(entries);
            for (File f : entries)
                fetch(f, reply);
        } else if (node.isFile() && node.getName().endsWith(".xml")) {
            reply.append(Files.readString(node.toPath()).replaceFirst("^\\s*<\\?xml[^>]*\\?>", "").trim());
        }
    }

    private static Message answer(String text) {
        return new Message(Message.MESSAGE_TYPE_RPY, new StringDataStream(text));
    }

    private static Message error(String code, String text) {
        return new Message(Message.MESSAGE_TYPE_ERR, new StringDataStream("<error code='" + code + "'>" + text + "</error>"));
    }
}
