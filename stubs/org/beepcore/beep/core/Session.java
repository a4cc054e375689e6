/* Stands in for org.beepcore.beep.core.Session (with its TCP mapping) of the beepcore BEEP library (no registry serves it). */
package org.beepcore.beep.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.beepcore.beep.lib.Reply;

/**
 * A BEEP session (RFC 3080) over a TCP connection (RFC 3081): both peers greet on channel 0, the
 * initiator starts channels on a profile URI, and frames "TYPE channel msgno more seqno size"
 * carry MSG, RPY and ERR messages. A MSG on a started channel is answered by the profile's
 * listener; RPY and ERR go to the listener waiting for that message number.
 */
public class Session implements Runnable {
    private static final Pattern START = Pattern.compile(
            "<start number=['\"](\\d+)['\"].*?uri=['\"]([^'\"]*)['\"]", Pattern.DOTALL);

    private final Socket socket;
    private final InputStream in;
    private final OutputStream out;
    private final ProfileRegistry registry;
    private final Hashtable channels = new Hashtable();
    private int nextChannel;

    public Session(Socket socket, ProfileRegistry registry, boolean initiator) throws IOException {
        this.socket = socket;
        this.in = new BufferedInputStream(socket.getInputStream());
        this.out = new BufferedOutputStream(socket.getOutputStream());
        this.registry = registry;
        nextChannel = initiator ? 1 : 2;

        Channel zero = new Channel(this, 0, null);
        zero.nextMsgno = 1; // msgno 0 is the greeting
        Reply greeting = new Reply();
        zero.pending.put(Integer.valueOf(0), greeting);
        channels.put(Integer.valueOf(0), zero);

        Thread reader = new Thread(this, "BEEP session");
        reader.setDaemon(true);
        reader.start();
        send(zero, "RPY", 0, new StringDataStream(registry.greeting()));

        try {
            if (initiator && greeting.getNextReply().getMessageType() == Message.MESSAGE_TYPE_ERR)
                throw new IOException("Greeting refused by " + socket.getRemoteSocketAddress());
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
    }

    public Channel startChannel(String profileURI) throws IOException, InterruptedException {
        Channel ch;
        synchronized (this) {
            ch = new Channel(this, nextChannel, profileURI);
            nextChannel += 2;
        }
        Reply reply = new Reply();
        channel(0).sendMSG(new StringDataStream(
                "<start number='" + ch.number + "'><profile uri='" + profileURI + "'/></start>"), reply);
        Message answer = reply.getNextReply();
        if (answer.getMessageType() == Message.MESSAGE_TYPE_ERR)
            throw new IOException(new String(answer.getDataStream().getInputStream().readAllBytes(),
                                             StandardCharsets.UTF_8));
        channels.put(Integer.valueOf(ch.number), ch);
        return ch;
    }

    private Channel channel(int number) {
        return (Channel) channels.get(Integer.valueOf(number));
    }

    /** Sends one whole message as a single frame; channel 0 carries application/beep+xml. */
    void send(Channel ch, String type, int msgno, DataStream data) throws IOException {
        byte[] body = data.getInputStream().readAllBytes();
        byte[] head = (ch.number == 0 ? "Content-Type: application/beep+xml\r\n\r\n" : "\r\n")
                .getBytes(StandardCharsets.US_ASCII);
        int size = head.length + body.length;
        synchronized (out) {
            out.write((type + " " + ch.number + " " + msgno + " . " + ch.seqno + " " + size + "\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.write(head);
            out.write(body);
            out.write("END\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            ch.seqno = (ch.seqno + size) % 4294967296L;
        }
    }

    /** Reads frames until the connection ends; each frame is a whole message, as send writes it. */
    public void run() {
        try {
            String header;
            while ((header = readLine()) != null) {
                String[] f = header.split(" ");
                byte[] payload = in.readNBytes(Integer.parseInt(f[5]));
                readLine(); // the trailer "END"
                receive(channel(Integer.parseInt(f[1])), f[0], Integer.parseInt(f[2]), content(payload));
            }
        } catch (Exception e) {
            // a broken frame or connection ends the session
        } finally {
            close();
        }
    }

    private void receive(Channel ch, String type, int msgno, byte[] content) throws IOException {
        int kind = type.equals("MSG") ? Message.MESSAGE_TYPE_MSG
                 : type.equals("RPY") ? Message.MESSAGE_TYPE_RPY : Message.MESSAGE_TYPE_ERR;
        Message msg = new Message(kind, new InputStreamDataStream(new ByteArrayInputStream(content), content.length));
        msg.channel = ch;

        if (kind != Message.MESSAGE_TYPE_MSG) {
            ReplyListener listener = (ReplyListener) ch.pending.remove(Integer.valueOf(msgno));
            if (listener != null)
                listener.receiveReply(msg);
            return;
        }
        Message reply = ch.number == 0 ? start(new String(content, StandardCharsets.UTF_8))
                                       : registry.getListener(ch.profile).receiveMSG(msg);
        send(ch, reply.getMessageType() == Message.MESSAGE_TYPE_ERR ? "ERR" : "RPY", msgno, reply.getDataStream());
    }

    /** Answers a channel-0 "start" with the accepted profile, or error 550 when none is offered. */
    private Message start(String request) {
        Matcher m = START.matcher(request);
        if (m.find() && registry.getListener(m.group(2)) != null) {
            int number = Integer.parseInt(m.group(1));
            channels.put(Integer.valueOf(number), new Channel(this, number, m.group(2)));
            return new Message(Message.MESSAGE_TYPE_RPY, new StringDataStream("<profile uri='" + m.group(2) + "'/>"));
        }
        return new Message(Message.MESSAGE_TYPE_ERR,
                           new StringDataStream("<error code='550'>all requested profiles are unsupported</error>"));
    }

    /** The content after the MIME headers (an empty header block is a lone CRLF). */
    private static byte[] content(byte[] payload) {
        String s = new String(payload, StandardCharsets.ISO_8859_1);
        int k = s.startsWith("\r\n") ? -2 : s.indexOf("\r\n\r\n");
        return Arrays.copyOfRange(payload, k == -1 ? 0 : k + 4, payload.length);
    }

    private String readLine() throws IOException {
        StringBuffer line = new StringBuffer();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0)
                return null;
            if (c != '\r')
                line.append((char) c);
        }
        return line.toString();
    }

    /** Closes the connection and answers every waiting MSG with error 421. */
    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
        }
        Message gone = new Message(Message.MESSAGE_TYPE_ERR, new StringDataStream("<error code='421'>session closed</error>"));
        for (Enumeration c = channels.elements(); c.hasMoreElements();) {
            for (Enumeration l = ((Channel) c.nextElement()).pending.elements(); l.hasMoreElements();)
                ((ReplyListener) l.nextElement()).receiveReply(gone);
        }
    }
}
