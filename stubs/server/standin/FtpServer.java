// Stand-in for the FTP servers the stats export uploads to (plain FTP, passive mode): a small
// server that takes a login, keeps every stored file in a directory and answers the commands
// commons-net's FTPClient sends for an upload. The FTPS (TLS) airport export is not served.
//
// Start: java stubs/server/standin/FtpServer.java <port> <directory>; or FtpServer.start(port, dir)
// from a test. The app reaches it through the FTP server preference ("127.0.0.1:<port>").
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FtpServer {

    private final ServerSocket control;
    private final File root;

    private FtpServer(int port, File root) throws IOException {
        this.control = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.root = root;
    }

    public static FtpServer start(int port, File root) throws IOException {
        final FtpServer s = new FtpServer(port, root);
        Thread t = new Thread(() -> {
            while (!s.control.isClosed()) {
                try {
                    final Socket c = s.control.accept();
                    new Thread(() -> s.session(c)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "ftp-stand-in");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public int getPort() {
        return control.getLocalPort();
    }

    public void stop() throws IOException {
        control.close();
    }

    public static void main(String[] args) throws IOException {
        FtpServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("ftp stand-in on 127.0.0.1:" + s.getPort() + " keeping files in " + args[1]);
    }

    private void session(Socket c) {
        File cwd = root;
        ServerSocket passive = null;
        try (Socket socket = c;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
            out.print("220 ready\r\n");
            out.flush();
            String line;
            while ((line = in.readLine()) != null) {
                String cmd = line.split(" ", 2)[0].toUpperCase();
                String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
                String reply;
                switch (cmd) {
                    case "USER": reply = "331 password please"; break;
                    case "PASS": reply = "230 logged in"; break;
                    case "TYPE": case "MODE": case "STRU": case "NOOP": case "OPTS": reply = "200 ok"; break;
                    case "SYST": reply = "215 UNIX Type: L8"; break;
                    case "PWD": reply = "257 \"/" + root.toPath().relativize(cwd.toPath()).toString().replace('\\', '/') + "\""; break;
                    case "CWD": case "MKD": {
                        File dir = arg.startsWith("/") ? new File(root, arg) : new File(cwd, arg);
                        if (cmd.equals("MKD")) {
                            reply = dir.mkdirs() || dir.isDirectory() ? "257 created" : "550 cannot create";
                        } else {
                            dir.mkdirs();
                            cwd = dir;
                            reply = "250 ok";
                        }
                        break;
                    }
                    case "PASV": {
                        if (passive != null) passive.close();
                        passive = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
                        int p = passive.getLocalPort();
                        reply = "227 Entering Passive Mode (127,0,0,1," + (p / 256) + "," + (p % 256) + ")";
                        break;
                    }
                    case "EPSV": {
                        if (passive != null) passive.close();
                        passive = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
                        reply = "229 Entering Extended Passive Mode (|||" + passive.getLocalPort() + "|)";
                        break;
                    }
                    case "STOR": {
                        if (passive == null) {
                            reply = "425 use PASV first";
                            break;
                        }
                        out.print("150 receiving\r\n");
                        out.flush();
                        File target = arg.startsWith("/") ? new File(root, arg) : new File(cwd, arg);
                        target.getParentFile().mkdirs();
                        try (Socket data = passive.accept(); InputStream din = data.getInputStream()) {
                            Files.copy(din, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                        passive.close();
                        passive = null;
                        reply = "226 stored";
                        break;
                    }
                    case "QUIT": out.print("221 bye\r\n"); out.flush(); return;
                    default: reply = "502 not implemented";
                }
                out.print(reply + "\r\n");
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                if (passive != null) passive.close();
            } catch (IOException ignored) {
            }
        }
    }
}
