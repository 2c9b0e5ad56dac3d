/*
 * Sends one text line to a TCP server on a background thread and hands the server's one-line reply
 * to a listener. madeAMessage wraps the text in a SendToServer runnable, whose constructor copies
 * host and port from the stored "host:port" preference into static fields. run opens the static
 * socket, writes the line, reads one line back, waits half a second, then closes and clears the
 * socket before passing the reply to answareForOrder. The socket and address fields are static, so
 * every pending send uses the same ones.
 */
package cz.pelraren.pexeso.core.utils.cyberDog;

import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.pexeso.ui.fragment.screen.NextFunctionsFragment;
import cz.pelraren.shared.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Connection  {

    /**
     * Every reply from every send goes to this one instance, created when the class loads.
     */
    private static CyberDogListener mListener = new NextFunctionsFragment();
    /**
     * Returns at once; each call starts its own thread, and the reply reaches mListener rather
     * than the caller.
     */
    public static void madeAMessage(String in){

        SendToServer SendToServer = new SendToServer(in);
        new Thread(SendToServer).start();
    }


    private static Socket socketClient;
    private static int SERVERVERPORT = 3000;
    private static String SERVErIP = "203.0.113.10";

    private static class SendToServer implements Runnable {
        String read = null;
        private String msg;

        public SendToServer(String message) {
            // A value such as "host:3000" splits into "host" and port 3000; a value without a
            // colon or with a non-numeric port throws here, on the caller's thread, before any
            // thread starts.
            String[] split = PrefUtils.getCyberDogURL().split(":");
            SERVERVERPORT = Integer.parseInt(split[1]);
            SERVErIP = split[0];

            msg = message;


        }

        @Override
        public void run() {
            InetAddress serverAddr = null;
            try {
                // The address-and-port constructor connects immediately, so the socket is reused
                // only while another send still holds it open.
                if(socketClient==null) {
                    serverAddr = InetAddress.getByName(SERVErIP);
                    socketClient = new Socket(serverAddr, SERVERVERPORT);
                }//creates new Socket client
            } catch (Exception e) {
                Logger.log("CHYBA KOMUNIKACE SEND",""+e.toString());
                return;
            }

            try {
                // Connect errors are only printed, and the write and read below are still
                // attempted.
                if(!socketClient.isConnected()){
                    socketClient.connect(new InetSocketAddress(SERVErIP, SERVERVERPORT));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PrintWriter pWr = null;
            try {
                pWr = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                        socketClient.getOutputStream())));
                // checkError flushes and reports any earlier write error, so nothing is written
                // once the stream has failed.
                if (!pWr.checkError()) {
                    pWr.println(msg);
                    pWr.flush();
                }
            } catch (Exception e) {
                Logger.log("CHYBA KOMUNIKACE OUTPUT",""+e.toString());
            }
            BufferedReader bFr = null;
            try {
                bFr = new BufferedReader(new InputStreamReader(
                        socketClient.getInputStream()));


            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // Blocks until the server sends a full line or closes the stream; at end of stream
                // read becomes null.
                read = bFr.readLine();  //reads a line
            } catch (Exception e) {
                Logger.log("CHYBA KOMUNIKACE READ",""+e.toString());
            }

            //sleeps the thread
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                // Closing the socket also closes both streams, and clearing the field makes the
                // next send open a fresh connection.
                socketClient.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                socketClient = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The listener gets null when nothing could be read.
            mListener.answareForOrder(read);
        }
    }
}
