/*
 * Sustituto (stand-in) del servidor de la app, que aqui no se puede tener: un servidor HTTP local
 * que contesta los scripts PHP que pide la app (lista en ../shared/servidor-vial.md) con su propio
 * estado en memoria, cargado al arrancar de stubs/servidor-vial.txt. La app llega a el con
 * http.proxyHost/http.proxyPort = 127.0.0.1:PUERTO. Lee la linea de la peticion como bytes, porque
 * la app manda los acentos de la consulta como UTF-8 sin codificar (com.sun.net.httpserver los
 * rechaza con 400 cuando un byte cae en 0x80-0x9F, como en 'Ó').
 *
 * Solo: java stubs/servidor/ServidorVial.java [puerto] [archivo de datos]
 */
package servidor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ServidorVial {

	static class Reporte {
		long hora;
		String autor;
		String texto;
	}

	static class Alarma {
		int id;
		String usu;
		Map<String, String> campos = new LinkedHashMap<String, String>();
	}

	static final String[] CAMPOS_ALARMA = {"nombre", "lun", "mar", "mier", "juev", "vier", "sab", "dom", "avs", "diario"};

	// ciudad (su carpeta en la url) -> nombre; avenidas de cada ciudad -> sus reportes
	Map<String, String> ciudades = new LinkedHashMap<String, String>();
	Map<String, Map<String, List<Reporte>>> avenidas = new HashMap<String, Map<String, List<Reporte>>>();
	public List<String> claves = Collections.synchronizedList(new ArrayList<String>());
	Map<String, String> usuarios = new HashMap<String, String>();
	public List<String> sugerencias = Collections.synchronizedList(new ArrayList<String>());
	List<Alarma> alarmas = new ArrayList<Alarma>();
	Random azar = new Random();
	ServerSocket servidor;

	/** Lineas "ciudad;carpeta;Nombre", "avenida;carpeta;NOMBRE" y "reporte;carpeta;AVENIDA;minutos;autor;texto". */
	public ServidorVial(String archivoDatos) throws IOException {
		long ahora = System.currentTimeMillis();
		for (String linea : Files.readAllLines(Paths.get(archivoDatos), StandardCharsets.UTF_8)) {
			String[] p = linea.split(";", 6);
			if (p[0].equals("ciudad")) {
				ciudades.put(p[1], p[2]);
				avenidas.put(p[1], new LinkedHashMap<String, List<Reporte>>());
			} else if (p[0].equals("avenida")) {
				avenidas.get(p[1]).put(p[2], new ArrayList<Reporte>());
			} else if (p[0].equals("reporte")) {
				agregaReporte(p[1], p[2], ahora - Long.parseLong(p[3]) * 60000, p[4], p[5]);
			}
		}
	}

	public int arranca(int puerto) throws IOException {
		servidor = new ServerSocket(puerto, 50, InetAddress.getLoopbackAddress());
		Thread hilo = new Thread(() -> {
			while (!servidor.isClosed()) {
				try (Socket s = servidor.accept()) {
					atiende(s);
				} catch (IOException | RuntimeException e) {
					// conexion rota, peticion que no se entiende o servidor detenido: se sigue con la siguiente
				}
			}
		});
		hilo.setDaemon(true);
		hilo.start();
		return servidor.getLocalPort();
	}

	public void detiene() throws IOException {
		servidor.close();
	}

	void agregaReporte(String ciudad, String avenida, long hora, String autor, String texto) {
		Reporte r = new Reporte();
		r.hora = hora;
		r.autor = autor;
		r.texto = texto;
		avenidas.get(ciudad).get(avenida).add(0, r);
	}

	/** Una peticion GET por conexion; por el proxy la linea trae la url completa. */
	void atiende(Socket s) throws IOException {
		InputStream in = s.getInputStream();
		String destino = leeLinea(in).split(" ")[1];
		String host = "";
		for (String h = leeLinea(in); !h.isEmpty(); h = leeLinea(in)) {
			if (h.toLowerCase().startsWith("host:")) {
				host = h.substring(5).trim();
			}
		}
		if (destino.startsWith("http://")) {
			host = destino.substring(7, destino.indexOf('/', 7));
			destino = destino.substring(destino.indexOf('/', 7));
		}
		int signo = destino.indexOf('?');
		String respuesta = responde(signo < 0 ? destino : destino.substring(0, signo),
				parametros(signo < 0 ? null : destino.substring(signo + 1)), "http://" + host + "/");
		byte[] cuerpo = (respuesta == null ? "No encontrado" : respuesta).getBytes(StandardCharsets.UTF_8);
		OutputStream os = s.getOutputStream();
		os.write(("HTTP/1.1 " + (respuesta == null ? "404 Not Found" : "200 OK")
				+ "\r\nContent-Type: text/plain; charset=UTF-8\r\nContent-Length: " + cuerpo.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		os.write(cuerpo);
		os.flush();
	}

	/** Una linea de la peticion, cada byte como un caracter. */
	static String leeLinea(InputStream in) throws IOException {
		ByteArrayOutputStream linea = new ByteArrayOutputStream();
		for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
			if (b != '\r') {
				linea.write(b);
			}
		}
		return linea.toString(StandardCharsets.ISO_8859_1);
	}

	synchronized String responde(String ruta, Map<String, String> q, String base) {
		String respuesta = null;
		if (ruta.equals("/app/claveUnicaTelefono.php")) {
			String clave;
			do {
				clave = Long.toHexString(azar.nextLong() & Long.MAX_VALUE);
			} while (claves.contains(clave));
			claves.add(clave);
			respuesta = clave;
		} else if (ruta.equals("/app/dameUrls.php")) {
			StringBuilder sb = new StringBuilder("<ciudades n=\"" + ciudades.size() + "\">");
			for (Map.Entry<String, String> c : ciudades.entrySet()) {
				sb.append("<ciudad u=\"" + base + c.getKey() + "/\" nom=\"" + c.getValue() + "\"/>");
			}
			respuesta = sb.append("</ciudades>").toString();
		} else {
			String[] partes = ruta.substring(1).split("/", 2);
			if (partes.length == 2 && ciudades.containsKey(partes[0])) {
				respuesta = script(partes[0], partes[1], q);
			}
		}
		return respuesta;
	}

	String script(String ciudad, String nombre, Map<String, String> q) {
		Map<String, List<Reporte>> avs = avenidas.get(ciudad);
		String usu = q.getOrDefault("usu", "");
		switch (nombre) {
		case "reportexml11T.php": {
			long ahora = System.currentTimeMillis();
			StringBuilder sb = new StringBuilder("<reporte>");
			for (Map.Entry<String, List<Reporte>> av : avs.entrySet()) {
				StringBuilder twits = new StringBuilder();
				int ultimaHora = 0;
				for (Reporte r : av.getValue()) {
					long minutos = (ahora - r.hora) / 60000;
					if (minutos < 61) {
						ultimaHora++;
					}
					twits.append("<twit><fecha>" + minutos + "</fecha><fuente>" + r.autor
							+ "</fuente><twit_mensaje>" + r.texto + "</twit_mensaje></twit>");
				}
				sb.append("<avenida nom=" + av.getKey() + ";" + ultimaHora + ">" + twits + "</avenida>");
			}
			return sb.append("</reporte>").toString();
		}
		case "twitterTrafico/operaReloadTexto.php": {
			// la app manda "NOMBRE: texto" con los espacios como '_'
			String texto = q.getOrDefault("_moon", "").replace('_', ' ');
			int dos = texto.indexOf(": ");
			if (dos < 0 || !avs.containsKey(texto.substring(0, dos))) {
				return "Avenida desconocida.";
			}
			agregaReporte(ciudad, texto.substring(0, dos), System.currentTimeMillis(), "usuario", texto);
			return "Reporte recibido.";
		}
		case "sugerencia.php": {
			String texto = q.getOrDefault("texto", "").replace('_', ' ');
			if (texto.isEmpty()) {
				return "La sugerencia está vacía.";
			}
			sugerencias.add(texto);
			return "Gracias por tu sugerencia.";
		}
		case "agregaMail.php": {
			if (!usu.contains("@")) {
				return "Falta el correo.";
			}
			if (!usuarios.containsKey(usu)) {
				usuarios.put(usu, q.get("pass"));
				return "Tu correo quedó registrado. Sesion iniciada.";
			}
			return usuarios.get(usu).equals(q.get("pass")) ? "Sesion iniciada." : "Contraseña incorrecta.";
		}
		default:
			break;
		}
		if (!usuarios.containsKey(usu) || !usuarios.get(usu).equals(q.get("pass"))) {
			return "Usuario o contraseña incorrectos.";
		}
		switch (nombre) {
		case "insertaPaqueteMail.php": {
			Alarma a = new Alarma();
			a.id = alarmas.size() + 1;
			a.usu = usu;
			for (String campo : CAMPOS_ALARMA) {
				a.campos.put(campo, q.getOrDefault(campo, "0"));
			}
			alarmas.add(a);
			return "Alarma guardada.";
		}
		case "modificaPaqueteMail.php":
			for (Alarma a : alarmas) {
				if (a.usu.equals(usu) && String.valueOf(a.id).equals(q.get("idAlarma"))) {
					for (String campo : CAMPOS_ALARMA) {
						a.campos.put(campo, q.getOrDefault(campo, "0"));
					}
					return "Alarma modificada.";
				}
			}
			return "Alarma no encontrada.";
		case "dameAlarmasMail.php": {
			StringBuilder sb = new StringBuilder();
			int n = 0;
			for (Alarma a : alarmas) {
				if (a.usu.equals(usu)) {
					n++;
					sb.append("<alarma id=\"" + a.id + "\"");
					for (Map.Entry<String, String> c : a.campos.entrySet()) {
						String campo = c.getKey().equals("nombre") ? "nom" : c.getKey();
						sb.append(" " + campo + "=\"" + c.getValue().replace('"', '\'') + "\"");
					}
					sb.append("/>");
				}
			}
			return "<alarmas n=\"" + n + "\">" + sb + "</alarmas>";
		}
		default:
			return null;
		}
	}

	/** El JDK manda los caracteres no ASCII de la consulta como bytes UTF-8 sin codificar. */
	static Map<String, String> parametros(String consulta) {
		Map<String, String> q = new HashMap<String, String>();
		if (consulta == null) {
			return q;
		}
		String texto = new String(consulta.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		for (String par : texto.split("&")) {
			int igual = par.indexOf('=');
			if (igual > 0) {
				q.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	public static void main(String[] args) throws Exception {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		ServidorVial s = new ServidorVial(args.length > 1 ? args[1] : "stubs/servidor-vial.txt");
		System.out.println("Sustituto del servidor vial en 127.0.0.1:" + s.arranca(puerto));
		Thread.currentThread().join();
	}
}
