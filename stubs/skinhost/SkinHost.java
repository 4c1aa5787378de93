// Stand-in for the skin host www.skinhost.example: a local HTTPS server serving placeholder PNGs.
package skinhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/** Static HTTPS file server for /skins/herobrine/b&lt;id&gt;.png and /skins/herobrine/2d/&lt;file&gt;. */
public final class SkinHost {
    public static final String HOST = "www.skinhost.example";
    public static final String PASSWORD = "changeit";
    private static final Pattern SKIN = Pattern.compile("/skins/herobrine/b[0-9]+\\.png");
    private static final Pattern THUMB = Pattern.compile("/skins/herobrine/2d/[A-Za-z0-9_.-]+");

    private static HttpsServer server;
    private static ExecutorService executor;

    private SkinHost() {
    }

    public static int port() {
        return Integer.getInteger("skinhost.port", 443);
    }

    public static Path root() {
        return Paths.get(System.getProperty("skinhost.root", "stubs/skinhost/files")).toAbsolutePath().normalize();
    }

    public static Path keystore() {
        return Paths.get(System.getProperty("skinhost.keystore", "target/skinhost.p12")).toAbsolutePath().normalize();
    }

    /** Starts the server once per JVM; a port already taken (e.g. by another instance) is only reported. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            Path ks = ensureKeystore();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(ks)) {
                store.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Listens only on the loopback address, so a client reaches it by HOST only where that
            // name resolves to this machine.
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port()), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", SkinHost::handle);
            ExecutorService ex = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "skinhost");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(ex);
            s.start();
            server = s;
            executor = ex;
        } catch (BindException e) {
            System.err.println("skinhost: port " + port() + " in use, assuming a server is already running");
        } catch (Exception e) {
            throw new IllegalStateException("skinhost: cannot start", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** Creates the PKCS12 key (also the client trust store) with the JDK keytool if it is missing. */
    private static Path ensureKeystore() throws IOException, InterruptedException {
        Path ks = keystore();
        if (Files.exists(ks)) {
            return ks;
        }
        Files.createDirectories(ks.getParent());
        Path tmp = ks.resolveSibling(ks.getFileName() + "." + ProcessHandle.current().pid() + ".tmp");
        Files.deleteIfExists(tmp);
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        // The key pair is self-signed for HOST, so a client accepts this server only if it trusts
        // this keystore.
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "skinhost", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST,
                "-storetype", "PKCS12", "-keystore", tmp.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
            Files.deleteIfExists(tmp);
            throw new IOException("keytool failed: " + out);
        }
        try {
            Files.move(tmp, ks, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            Files.deleteIfExists(tmp);
            if (!Files.exists(ks)) {
                throw e;
            }
        }
        return ks;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Path file = null;
            if ("GET".equals(ex.getRequestMethod()) && path != null && !path.contains("..")
                    && (SKIN.matcher(path).matches() || THUMB.matcher(path).matches())) {
                Path root = root();
                Path f = root.resolve(path.substring(1)).normalize();
                if (f.startsWith(root) && Files.isRegularFile(f)) {
                    file = f;
                }
            }
            if (file == null) {
                byte[] body = "Not Found".getBytes();
                ex.getResponseHeaders().set("Content-Type", "text/plain");
                ex.sendResponseHeaders(404, body.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
                return;
            }
            byte[] body = Files.readAllBytes(file);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } finally {
            ex.close();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (server == null) {
            System.exit(1);
        }
        System.out.println("skinhost: https://" + HOST + ":" + port() + "/ -> " + root());
        new CountDownLatch(1).await();
    }
}
