// Stand-in for the game's server: it listens on loopback and prints each segment it receives; it answers nothing.
// Run: java stubs/GameServer.java PORT
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer {
	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("listening on " + server.getLocalSocketAddress());
		while (true) {
			final Socket client = server.accept();
			new Thread(new Runnable() {
				@Override
				public void run() {
					read(client);
				}
			}).start();
		}
	}

	// Frame: int length of what follows, int dstId, byte type, byte sub-type, the body.
	static void read(Socket client) {
		try (DataInputStream in = new DataInputStream(client.getInputStream())) {
			while (true) {
				byte[] body = new byte[in.readInt() - 6];
				int dst = in.readInt();
				byte type = in.readByte();
				byte subType = in.readByte();
				in.readFully(body);
				StringBuilder hex = new StringBuilder();
				StringBuilder text = new StringBuilder();
				for (byte b : body) {
					hex.append(String.format(" %02x", b));
					text.append(b >= 32 && b < 127 ? (char) b : '.');
				}
				System.out.println("dst=" + dst + " type=" + type + " subType=" + subType + " body=" + hex + " |" + text + "|");
			}
		} catch (IOException e) {
			System.out.println("connection closed");
		}
	}
}
