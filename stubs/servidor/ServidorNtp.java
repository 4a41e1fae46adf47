// Stand-in for the NTP time server the app asks (time.nist.gov in util.getNetworkTime and
// formliberacao): a small NTP server on 127.0.0.1 that answers each client request (UDP, NTP v3/v4,
// 48-byte packet) with this machine's clock: server mode 4, stratum 1, the client's transmit time
// as originate, receive and transmit times read from the clock. The app reaches it through the
// system property cxf.ntp = "127.0.0.1:PORT". Written for this project from RFC 5905; plain JDK.
//   java -cp target/classes servidor.ServidorNtp [porta]      (default 1123; 123 needs root)
package servidor;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class ServidorNtp {
    public static final int PORTA_PADRAO = 1123;
    /** Seconds from the NTP era (1900-01-01) to the Java epoch (1970-01-01). */
    private static final long SEGUNDOS_1900_1970 = 2208988800L;

    private final DatagramSocket socket;
    private final Thread thread;
    private volatile int respostas;

    /** Binds 127.0.0.1 at porta (0: a free port); start() begins answering. */
    public ServidorNtp(int porta) throws SocketException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta));
        thread = new Thread(this::atende, "ServidorNtp");
        thread.setDaemon(true);
    }

    public ServidorNtp start() {
        thread.start();
        return this;
    }

    public int getPorta() {
        return socket.getLocalPort();
    }

    /** The value for the system property cxf.ntp. */
    public String getEndereco() {
        return "127.0.0.1:" + getPorta();
    }

    /** How many requests it has answered. */
    public int getRespostas() {
        return respostas;
    }

    public void stop() {
        socket.close();
    }

    private void atende() {
        byte[] buf = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket pedido = new DatagramPacket(buf, buf.length);
                socket.receive(pedido);
                long recebido = System.currentTimeMillis();
                byte[] resposta = responde(pedido.getData(), pedido.getLength(), recebido);
                if (resposta != null) {
                    respostas++; // counted before it leaves, so a client that has the reply sees the count
                    socket.send(new DatagramPacket(resposta, resposta.length, pedido.getSocketAddress()));
                }
            } catch (IOException e) {
                if (!socket.isClosed()) System.err.println("ServidorNtp: " + e);
            }
        }
    }

    /** The reply to one request, or null when it is no NTP v3/v4 client (mode 3) packet. */
    static byte[] responde(byte[] pedido, int tamanho, long recebido) {
        if (tamanho < 48) return null;
        int versao = (pedido[0] >> 3) & 7;
        int modo = pedido[0] & 7;
        if ((versao != 3 && versao != 4) || modo != 3) return null;
        byte[] r = new byte[48];
        r[0] = (byte) ((versao << 3) | 4);        // LI 0 (no warning), same version, mode 4 (server)
        r[1] = 1;                                  // stratum 1: a primary reference (this clock)
        r[2] = pedido[2];                          // poll interval as asked
        r[3] = (byte) -20;                         // precision about a microsecond (2^-20 s)
        // root delay 0 (bytes 4-7); root dispersion 1/65536 s (bytes 8-11)
        r[11] = 1;
        r[12] = 'L'; r[13] = 'O'; r[14] = 'C'; r[15] = 'L';   // reference id: the local clock
        escreve(r, 16, recebido);                  // reference timestamp: clock last set = now
        System.arraycopy(pedido, 40, r, 24, 8);    // originate = the client's transmit timestamp
        escreve(r, 32, recebido);                  // receive timestamp
        escreve(r, 40, System.currentTimeMillis()); // transmit timestamp
        return r;
    }

    /** Writes Java milliseconds as a 64-bit NTP timestamp (seconds since 1900, 32-bit fraction). */
    private static void escreve(byte[] b, int pos, long millis) {
        long segundos = Math.floorDiv(millis, 1000L) + SEGUNDOS_1900_1970;
        long fracao = (Math.floorMod(millis, 1000L) << 32) / 1000L;
        long v = (segundos << 32) | (fracao & 0xFFFFFFFFL);
        for (int i = 7; i >= 0; i--) {
            b[pos + i] = (byte) v;
            v >>>= 8;
        }
    }

    public static void main(String[] args) throws Exception {
        ServidorNtp s = new ServidorNtp(args.length > 0 ? Integer.parseInt(args[0]) : PORTA_PADRAO).start();
        System.out.println("NTP em " + s.getEndereco() + "  (-Dcxf.ntp=" + s.getEndereco() + ")");
        s.thread.join();
    }
}
