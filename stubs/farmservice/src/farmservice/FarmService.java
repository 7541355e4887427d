/*
 * Stand-in for the online farm service, written for this project: the real SOAP 1.1 services at
 * api.soapservice.example and api.farmservice.example cannot be had here. A plain JDK HTTPS server
 * that answers the operations the app calls, told apart by SOAPAction:
 *   GetUsers (username, password): the farms of that user, each with UBN, Name and Id;
 *   GetAnimals (username, password, UBN): that farm's animals with their Movements and Events;
 *   GetLifeNumberStock (username, password, UBN): that farm's life-number stock;
 *   UploadXml (username, password, UBN, fileName, xml): stores the change file, answers true.
 * It reads its data from data/users.txt and data/farms.xml beside this folder on every request,
 * checks the password and the user's UBN, and answers a soap:Fault otherwise. Stored change files
 * are listed by GET /uploads.
 * Its certificate, for both host names, is made with keytool on the first start and kept in
 * farmservice.p12 beside the data folder (password "farmservice"); a client trusts that file.
 * Start: java stubs/farmservice/src/farmservice/FarmService.java [port]   (default 8088)
 * The app reaches it through the JVM's proxy settings: -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT;
 * the port answers each CONNECT with a tunnel to the HTTPS server, as a proxy does.
 */
package farmservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FarmService {
	private final File data, uploads;

	FarmService(File data, File uploads) {
		this.data = data;
		this.uploads = uploads;
	}

	/**
	 * Starts the service behind a proxy on 127.0.0.1:port (0: any free port); data holds users.txt
	 * and farms.xml. Closing the returned proxy socket stops the service.
	 */
	public static ServerSocket start(int port, File data, File uploads) throws Exception {
		FarmService service = new FarmService(data, uploads);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls(data.getParentFile())));
		server.createContext("/", service::handle);
		server.start();
		ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket client = proxy.accept();
					new Thread(() -> tunnel(client, server.getAddress().getPort())).start();
				}
			} catch (IOException closed) {
				server.stop(0);
			}
		});
		accept.setDaemon(true);
		accept.start();
		return proxy;
	}

	public static void main(String[] args) throws Exception {
		File home = new File("stubs/farmservice");
		ServerSocket proxy = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088,
				new File(home, "data"), new File(home, "uploads"));
		System.out.println("Farm service stand-in behind the proxy 127.0.0.1:" + proxy.getLocalPort());
	}

	/**
	 * The TLS context of the certificate in home/farmservice.p12, made first when missing. It also
	 * trusts that certificate, so a client can use it too.
	 */
	public static SSLContext tls(File home) throws Exception {
		File file = new File(home, "farmservice.p12");
		char[] password = "farmservice".toCharArray();
		if (!file.exists()) {
			Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
					"-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", "farmservice",
					"-alias", "farmservice", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=api.farmservice.example",
					"-ext", "SAN=dns:api.farmservice.example,dns:api.soapservice.example").inheritIO().start();
			if (keytool.waitFor() != 0)
				throw new IOException("keytool failed");
		}
		java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keys, password);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		tmf.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return tls;
	}

	/** Reads the proxy request up to its empty line, answers 200 and joins the client to the HTTPS port. */
	static void tunnel(Socket client, int port) {
		try (Socket c = client; Socket server = new Socket("127.0.0.1", port)) {
			InputStream in = c.getInputStream();
			for (int last = 0; last != 0x0d0a0d0a; ) {
				int b = in.read();
				if (b < 0)
					return;
				last = last << 8 | b;
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread up = new Thread(() -> pipe(in, server));
			up.setDaemon(true);
			up.start();
			pipe(server.getInputStream(), c);
		} catch (IOException e) {
			// a side closed: the tunnel ends
		}
	}

	static void pipe(InputStream in, Socket to) {
		try {
			in.transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// a side closed: this direction ends
		}
	}

	/** A soap:Fault answer. */
	static class Fault extends Exception {
		Fault(String message) {
			super(message);
		}
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				String[] names = uploads.list();
				if (names == null)
					names = new String[0];
				Arrays.sort(names);
				respond(ex, 200, "text/plain", String.join("\n", names));
				return;
			}
			String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
			action = action.substring(action.lastIndexOf('/') + 1);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(ex.getRequestBody())
					.getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
			Element request = firstElement(body);
			Map<String, String> p = new HashMap<>();
			for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					p.put(n.getLocalName(), n.getTextContent());
			String result;
			switch (action) {
			case "GetUsers":
				StringBuilder sb = new StringBuilder();
				for (String[] farm : farms(p))
					sb.append("<User><UBN>").append(esc(farm[3])).append("</UBN><Name>").append(esc(farm[4]))
							.append("</Name><Id>").append(esc(farm[2])).append("</Id></User>");
				result = sb.toString();
				break;
			case "GetAnimals":
				result = farmData(p, "Animal");
				break;
			case "GetLifeNumberStock":
				result = farmData(p, "LifeNumber");
				break;
			case "UploadXml":
				result = upload(p);
				break;
			default:
				throw new Fault("Onbekende SOAPAction " + action);
			}
			respond(ex, 200, "text/xml; charset=utf-8", envelope("<" + action + "Response xmlns=\""
					+ request.getNamespaceURI() + "\"><" + action + "Result>" + result + "</" + action
					+ "Result></" + action + "Response>"));
		} catch (Fault f) {
			respond(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ esc(f.getMessage()) + "</faultstring></soap:Fault>"));
		} catch (Exception e) {
			e.printStackTrace();
			respond(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ esc(String.valueOf(e)) + "</faultstring></soap:Fault>"));
		}
	}

	/** The lines of users.txt (username;password;userId;UBN;name) of this user, when the password is right. */
	List<String[]> farms(Map<String, String> p) throws IOException, Fault {
		List<String[]> farms = new ArrayList<>();
		for (String line : Files.readAllLines(new File(data, "users.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split(";");
			if (!line.startsWith("#") && f.length == 5 && f[0].equals(p.get("username")) && f[1].equals(p.get("password")))
				farms.add(f);
		}
		if (farms.isEmpty())
			throw new Fault("Onjuiste gebruikersnaam of wachtwoord");
		return farms;
	}

	/** The elements of this kind under the user's farm with the asked UBN in farms.xml. */
	String farmData(Map<String, String> p, String kind) throws Exception {
		String ubn = checkUbn(p);
		StringBuilder sb = new StringBuilder();
		Transformer out = TransformerFactory.newInstance().newTransformer();
		out.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		Element farms = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(data, "farms.xml")).getDocumentElement();
		for (Node farm = farms.getFirstChild(); farm != null; farm = farm.getNextSibling())
			if (farm instanceof Element && ubn.equals(((Element) farm).getAttribute("UBN")))
				for (Node n = farm.getFirstChild(); n != null; n = n.getNextSibling())
					if (n instanceof Element && kind.equals(n.getNodeName())) {
						StringWriter w = new StringWriter();
						out.transform(new DOMSource(n), new StreamResult(w));
						sb.append(w);
					}
		return sb.toString();
	}

	String checkUbn(Map<String, String> p) throws IOException, Fault {
		for (String[] farm : farms(p))
			if (farm[3].equals(p.get("UBN")))
				return farm[3];
		throw new Fault("Geen toegang tot UBN " + p.get("UBN"));
	}

	/** Stores the change file as uploads/UBN_n_fileName, so that a reused name overwrites nothing. */
	String upload(Map<String, String> p) throws IOException, Fault {
		String ubn = checkUbn(p);
		uploads.mkdirs();
		String name = new File(String.valueOf(p.get("fileName"))).getName();
		File file;
		for (int n = 1; (file = new File(uploads, ubn + "_" + n + "_" + name)).exists(); n++)
			;
		Files.write(file.toPath(), String.valueOf(p.get("xml")).getBytes(StandardCharsets.UTF_8));
		return "true";
	}

	static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}

	static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void respond(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
