/*
 * Fetches a URL over HTTP and hands the body, as one string, to a screen's callback object. Most
 * constructors store their callback in a static field and then call a download helper. The helper
 * opens the connection, reports progress through that same field, reads the body with leeInpSt and
 * returns it, so the field must be set before the helper runs. The constructor then passes the
 * result to the callback, and all of this happens on the caller's thread. getUrlContent is a
 * separate static path through Apache HttpClient that raises ApiException when the status is not
 * 200.
 */
package mi.paquete1;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class HttpDame {
	/**
	 * These static slots are shared by every instance: the latest constructor of a kind replaces
	 * the slot, and its helper then reads that slot.
	 */
	private static MiProyecto2Activity.comunicaConHttp com;
	private static NuevaAlarmaEstiloNuevo.comunicaConHttpAl comAl;
	private static DetalleAlarmaEstiloNuevo.comunicaConHttpEdAl comEdAla;
	private static  MiProyecto2Activity.comunicaConHttpM comM;
	private static Alarmas.comunicaConHttpReg comReg;
	private static Informacion.comunicaConHttpSu comSuge;
	private static VerAlarmas.comunicaConHttpVerAla comVerAla;
	private static Alarmas.comunicaConHttpInSe cominSe;
	private String response;
	/**
	 * A 512-byte scratch buffer used only by getUrlContent; each read copies at most 512 bytes
	 * into the output stream.
	 */
	private static byte[] sBuffer = new byte[512];

	public HttpDame(String elUrlReg, Informacion.comunicaConHttpSu
	comunicador,int modo) throws IOException, ApiException {
		comSuge=comunicador;
		// Each callback gets the body with one leading space, so a body of "ok" arrives as " ok",
		// and a failed request arrives as " Error de conexi\u00f3n.".
		String inp=" ";
		inp = inp + downloadUrlSug(elUrlReg);
		comSuge.muestraConfirmacion(inp);		
	}
	
	public HttpDame(String elUrlReg, Alarmas.comunicaConHttpInSe
	comunicador) throws IOException, ApiException {
		cominSe=comunicador;
		String inp=" ";
		inp = inp + downloadUrlAl(elUrlReg);
		cominSe.muestraConfirmacion(inp);		
	}
	
	public HttpDame(String elUrlReg, DetalleAlarmaEstiloNuevo.comunicaConHttpEdAl
	comunicador) throws IOException, ApiException {
		comEdAla=comunicador;
		String inp=" ";
		inp = inp + downloadUrlAl(elUrlReg);
		comEdAla.muestraConfirmacion(inp);		
	}

	/**
	 * Shows "Conectando." before the request, and downloadUrlD then moves the status on.
	 * llenarConsultorios receives the body with its leading space, or " nada" when the request
	 * fails.
	 */
	protected HttpDame(VerAlarmas.comunicaConHttpVerAla comunicador,
			String url) throws IOException, ApiException {
		comVerAla=comunicador;
		comVerAla.devuelveD("Conectando.");
		
		String inp=" ";
		inp = inp + downloadUrlD(url);
		comVerAla.llenarConsultorios(inp);
	}
	
	public HttpDame(String elUrlReg, NuevaAlarmaEstiloNuevo.comunicaConHttpAl
	comunicador) throws IOException, ApiException {
		comAl=comunicador;
		String inp=" ";
		inp = inp + downloadUrlAl(elUrlReg);
		comAl.muestraConfirmacion(inp);		
	}

	protected HttpDame(String url,
			Alarmas.comunicaConHttpReg comunicador) throws IOException, ApiException {
		comReg=comunicador;
		String inp=" ";
		inp = inp + downloadUrl(url);
		comReg.muestraConfirmacion(inp);		
	}
	
	/**
	 * The status goes from "Conectando." to "Conectando.." once the stream opens. llenarTabla gets
	 * the body, or " nada" on a caught failure, and desbloquea runs after either outcome.
	 */
	protected HttpDame(String url,
			MiProyecto2Activity.comunicaConHttp comunicador) throws IOException, ApiException {
		com=comunicador;
		com.devuelve("Conectando.");
		
		String inp=" ";
		inp = inp + downloadUrl(url);
		com.llenarTabla(inp);
		com.desbloquea("");
		
		
	}
	
	/**
	 * Unlike the other paths, progress goes to alteraTextBox, and the combined text is also
	 * printed to standard output before llenarTabla2.
	 */
	protected HttpDame(String url,
			MiProyecto2Activity.comunicaConHttpM comunicador, boolean modo) throws IOException, ApiException {
		comM=comunicador;
		String inp=" ";
		inp = inp + downloadMenu2(url, comM);
		System.out.println(inp);
		comM.llenarTabla2(inp);
	}

	
	/**
	 * This callback gets the body without the leading space. Only a failure to build the URL or
	 * open the connection reaches this catch, because descargal turns read errors into "nada"; in
	 * that case devuelve is never called.
	 */
	public HttpDame(String url, MiProyecto2Activity.conexionSimple c) {
		try {
			c.devuelve(descargal(url));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String downloadUrlD(String url) throws IOException {
		String resultado = "nada";
		// The URL is built outside the try, so a malformed address throws to the constructor
		// instead of producing "nada".
		URL u = new URL(url);
		HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
		// Only the connect phase is limited, to 10 seconds (10000 ms); no read timeout is set.
		urlConnection.setConnectTimeout(10000);
		try {
			// getInputStream sends the request; an unreachable host or an error status such as 404
			// throws here and lands in the catch.
			InputStream in = new BufferedInputStream(urlConnection
					.getInputStream());
			comVerAla.devuelveD("Conectando..");
			resultado = leeInpSt(in);
			comVerAla.devuelveD("");
			
		} catch (Exception e) {
			comVerAla.devuelveD("Error de conexi\u00f3n.");
			System.out.println(e);
			return resultado;

		} finally {
			// Runs on success and on the early return from the catch alike, so the connection is
			// released in both cases.
			urlConnection.disconnect();
		}
		return resultado;
	}
	
	private String descargal(String url) throws IOException {
		String resultado = "nada";
		URL u = new URL(url);
		HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
		urlConnection.setConnectTimeout(10000);
		try {
			InputStream in = new BufferedInputStream(urlConnection
					.getInputStream());
			resultado = leeInpSt(in);

		} catch (Exception e) {
			// Failures are silent here: the caller only sees "nada".
			return resultado;

		} finally {
			urlConnection.disconnect();
		}
		return resultado;
	}

	private String downloadUrl(String url) throws IOException {
		String resultado = "nada";
		URL u = new URL(url);
		HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
		urlConnection.setConnectTimeout(10000);
		try {
			InputStream in = new BufferedInputStream(urlConnection
					.getInputStream());
			// The status changes only after the stream has opened, meaning the server answered.
			com.devuelve("Conectando..");
			resultado = leeInpSt(in);

		} catch (Exception e) {
			com.devuelve("Error de conexi\u00f3n.");
			return resultado;

		} finally {
			urlConnection.disconnect();
		}
		return resultado;
	}

	/**
	 * Used by the three alarm constructors. On failure it returns "Error de conexi\u00f3n.", which
	 * reaches the alarm screen that asked.
	 */
	private String downloadUrlAl(String url) throws IOException {
		String resultado = "nada";
		URL u = new URL(url);
		HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
		urlConnection.setConnectTimeout(10000);
		try {
			InputStream in = new BufferedInputStream(urlConnection
					.getInputStream());
			System.out.println("in: ");
			resultado = leeInpSt(in);

		} catch (Exception e) {
			resultado = "Error de conexi\u00f3n.";
			return resultado;

		} finally {
			urlConnection.disconnect();
		}
		return resultado;
	}
	
	private String downloadUrlSug(String url) throws IOException {
		String resultado = "nada";
		URL u = new URL(url);
		HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
		urlConnection.setConnectTimeout(10000);
		try {
			InputStream in = new BufferedInputStream(urlConnection
					.getInputStream());
			System.out.println("in: ");
			resultado = leeInpSt(in);

		} catch (Exception e) {
			// the error goes back to the suggestion screen that asked
			resultado = "Error de conexi\u00f3n.";
			return resultado;

		} finally {
			urlConnection.disconnect();
		}
		return resultado;
	}

	private String downloadMenu(String url) throws IOException {
		String resultado = "nada";
		URL u = new URL(url);
		HttpURLConnection urlConnection = (HttpURLConnection) u
				.openConnection();
		urlConnection.setConnectTimeout(10000);
		try {
			InputStream in = new BufferedInputStream(urlConnection
					.getInputStream());
			resultado = leeInpSt(in);

		} catch (Exception e) {
			// Reports through the comM slot, so the message goes to whichever screen last stored a
			// menu callback.
			comM.devuelve("Error de conexi\u00f3n.");
			return resultado;

		} finally {
			urlConnection.disconnect();
		}
		return resultado;
	}
	
	private String downloadMenu2(String url, MiProyecto2Activity.comunicaConHttpM comunicador) throws IOException {
		String resultado = "nada";
		// The status is set before the URL is parsed, so a malformed URL leaves "Conectando..." on
		// screen.
		comunicador.alteraTextBox("Conectando...");
		URL u = new URL(url);
		HttpURLConnection urlConnection = (HttpURLConnection) u
				.openConnection();
		urlConnection.setConnectTimeout(10000);
		try {
			InputStream in = new BufferedInputStream(urlConnection
					.getInputStream());
			resultado = leeInpSt(in);
			comunicador.alteraTextBox("");

		} catch (Exception e) {
			comunicador.alteraTextBox("Error de conexi\u00f3n.");
			return resultado;
			
		} finally {
			urlConnection.disconnect();
		}
		return resultado;
	}
	
	/**
	 * The lines are joined with their line breaks dropped, so "a\nb" becomes "ab". The default
	 * charset decodes the bytes. A read error goes up to the caller, which takes the request for
	 * failed.
	 */
	private String leeInpSt(InputStream entrada) throws IOException {
		BufferedReader rd;
		String line;
		StringBuilder sb;
		// read the output from the server
		rd = new BufferedReader(new InputStreamReader(entrada));
		sb = new StringBuilder();
		try {
			
			while ((line = rd.readLine()) != null) {
				sb.append(line); 
				
			}
			
		} catch (IOException e) {
			throw e;
		}
		try {
			// A failure to close is only printed; the text already read is still returned.
			rd.close();
		
	
		} catch (IOException e) {
		
			e.printStackTrace();
		}
		
		String contentOfMyInputStream = sb.toString();
		return contentOfMyInputStream;
		}


	/**
	 * Synchronized because every call writes into the shared static sBuffer.
	 */
	protected static synchronized String getUrlContent(String url)
			throws ApiException {
		HttpClient client = new DefaultHttpClient(); 
		HttpGet request = new HttpGet(url);

		try {
			HttpResponse response = client.execute(request);
			StatusLine status = response.getStatusLine();
			// Any status other than 200, such as 404, raises ApiException carrying the status
			// line.
			if (status.getStatusCode() != HttpURLConnection.HTTP_OK)
				throw new ApiException("Invalid response from server: "
						+ status.toString());

			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();

			ByteArrayOutputStream content = new ByteArrayOutputStream();

			int readBytes = 0;
			// read returns -1 at end of stream; each chunk of up to 512 bytes is appended to
			// content.
			while ((readBytes = inputStream.read(sBuffer)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}

			return "";

		} catch (IOException e) {
			// Network and read errors become ApiException with the original as cause. The
			// status-code ApiException above is not an IOException, so it passes through this
			// catch unchanged.
			throw new ApiException("Problem communicating with API", e);
		}
	}

	/**
	 * A checked exception declared by the constructors and raised by getUrlContent.
	 */
	public static class ApiException extends Exception {
		public ApiException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}

		public ApiException(String detailMessage) {
			super(detailMessage);
		}
	}

	
}
