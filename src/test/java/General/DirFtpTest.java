package General;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Lists and downloads a remote directory through Dir (and FTP.FtpClientProtocol under it)
 * from a tiny FTP server on the loopback interface.
 */
public class DirFtpTest {

    private static final String CONTENT = "hello ionosonde\n";

    private ServerSocket server;
    private volatile String listedDate = "Jan 05  2020";
    /** The login directory /home/user then holds a directory sub, which holds data.txt. */
    private volatile boolean tree;
    private volatile Socket client;
    private Thread serverThread;
    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void startServer() throws Exception {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        serverThread = new Thread(this::serve);
        serverThread.setDaemon(true);
        serverThread.start();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        if (client != null)
            client.close();
        serverThread.join(5000);
    }

    @Test
    public void listsAndDownloadsOverFtp() throws Exception {
        Dir dir = new Dir("FTP://user:secret@127.0.0.1:" + server.getLocalPort() + "/pub");
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        assertTrue(dir.error, dir.connect(trace));
        assertTrue(dir.error, dir.readDir());
        FileDesc[] files = dir.getFileDesc();
        assertEquals(1, files.length);
        assertEquals("data.txt", files[0].name);
        assertEquals(CONTENT.length(), files[0].size);
        assertFalse(files[0].isDirectory);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(dir.error, dir.readToStream("data.txt", out));
        assertEquals(CONTENT, out.toString("ASCII"));
        dir.disconnect();

        serverThread.join(5000);
        assertEquals("[USER user, PASS secret, TYPE I, CWD /pub, PORT, LIST, PORT, RETR data.txt, QUIT]",
                commands.toString());
    }

    @Test
    public void refusedLoginIsReported() throws Exception {
        Dir dir = new Dir("FTP://nobody:wrong@127.0.0.1:" + server.getLocalPort() + "/pub");
        assertFalse(dir.connect(new ByteArrayOutputStream()));
        assertTrue(dir.error, dir.error.startsWith("User/password illegal"));
        assertTrue(dir.error, dir.error.contains("Login incorrect"));
    }

    @Test
    public void listedTimeDatesTheFileWithinTheLastYear() throws Exception {
        TimeScale now = new TimeScale();
        int month = (now.get(Calendar.MONTH) + 6) % 12; // never the current month
        listedDate = new DateFormatSymbols(Locale.US).getShortMonths()[month] + " 05 10:00";
        Dir dir = new Dir("FTP://user:secret@127.0.0.1:" + server.getLocalPort() + "/pub");
        assertTrue(dir.error, dir.connect(new ByteArrayOutputStream()));
        assertTrue(dir.error, dir.readDir());
        int year = now.get(Calendar.YEAR) - (month > now.get(Calendar.MONTH) ? 1 : 0);
        assertEquals(year, dir.getFileDesc()[0].humanLastModified.get(Calendar.YEAR));
    }

    @Test
    public void deleteAllInTheLoginDirectoryComesBackToIt() throws Exception {
        tree = true;
        Dir dir = new Dir("FTP://user:secret@127.0.0.1:" + server.getLocalPort());
        dir.setPath("");
        assertTrue(dir.error, dir.connect(new ByteArrayOutputStream()));
        assertTrue(dir.error, dir.deleteAll());
        dir.disconnect();

        serverThread.join(5000);
        assertEquals("[USER user, PASS secret, TYPE I, PORT, LIST, PWD, CWD /home/user/sub, PORT, LIST,"
                + " DELE data.txt, CWD /home/user, RMD sub, QUIT]", commands.toString());
    }

    private void serve() {
        try (Socket s = server.accept()) {
            client = s;
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            reply(out, "220 test server ready");
            String dataHost = null;
            int dataPort = -1;
            String cwd = "/home/user";
            String line;
            while ((line = in.readLine()) != null) {
                String cmd = line.length() > 4 ? line.substring(0, 4).trim() : line.trim();
                String arg = line.length() > cmd.length() ? line.substring(cmd.length() + 1) : "";
                commands.add(cmd.equals("PORT") ? cmd : line);
                if (cmd.equals("USER")) {
                    reply(out, "331 password please");
                } else if (cmd.equals("PASS")) {
                    reply(out, arg.equals("secret") ? "230 logged in" : "530 Login incorrect.");
                } else if (cmd.equals("TYPE")) {
                    reply(out, "200 type set");
                } else if (cmd.equals("CWD")) {
                    cwd = arg.startsWith("/") ? arg : cwd + "/" + arg;
                    reply(out, "250 directory changed");
                } else if (cmd.equals("PWD")) {
                    reply(out, "257 \"" + cwd + "\" is the current directory");
                } else if (cmd.equals("DELE") || cmd.equals("RMD")) {
                    reply(out, "250 deleted");
                } else if (cmd.equals("PORT")) {
                    String[] p = arg.split(",");
                    dataHost = p[0] + "." + p[1] + "." + p[2] + "." + p[3];
                    dataPort = Integer.parseInt(p[4]) * 256 + Integer.parseInt(p[5]);
                    reply(out, "200 PORT ok");
                } else if (cmd.equals("LIST") || cmd.equals("RETR")) {
                    reply(out, "150 opening data connection");
                    String data = cmd.equals("LIST") && tree && cwd.equals("/home/user")
                            ? "total 1\r\ndrwxr-xr-x    2 ftp      ftp          4096 " + listedDate + " sub\r\n"
                            : cmd.equals("LIST")
                            ? "total 1\r\n-rw-r--r--    1 ftp      ftp      " + String.format("%8d", CONTENT.length())
                              + " " + listedDate + " data.txt\r\n"
                            : CONTENT;
                    try (Socket d = new Socket(dataHost, dataPort)) {
                        OutputStream os = d.getOutputStream();
                        os.write(data.getBytes(StandardCharsets.US_ASCII));
                        os.flush();
                    }
                    reply(out, "226 transfer complete");
                } else if (cmd.equals("QUIT")) {
                    reply(out, "221 bye");
                    break;
                } else {
                    reply(out, "502 Command not implemented.");
                }
            }
        } catch (Exception e) {
            // server closed
        }
    }

    private static void reply(PrintWriter out, String text) {
        out.print(text + "\r\n");
        out.flush();
    }
}
