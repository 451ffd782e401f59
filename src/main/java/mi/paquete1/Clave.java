package mi.paquete1;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Clave {
	private String url;
	private Context contexto;

	// la clave se guarda entre los archivos de la app, donde MiProyecto2Activity la busca
	Clave(Context contexto) {
		this.contexto = contexto;
	}

	String getClave(String direccion) throws IOException {
		
		String is = "nada";
		
		URL url = new URL(direccion);

		
		HttpURLConnection urlConnection = (HttpURLConnection) url
				.openConnection();
		
		// Only connecting is limited to 10 seconds; no read timeout is set here.
		urlConnection.setConnectTimeout(10000);
		
		try {

			InputStream in = new BufferedInputStream(
					urlConnection.getInputStream());

			is = leeInpSt(in);

		} catch (Exception e) {
			// Any failure, including the rethrown read error, returns "nada"; finally still closes
			// the connection.
			return is;
		} finally {

			urlConnection.disconnect();

		}
		return is;
	}

	// Lee toda la respuesta y la guarda en el fichero CLAVEUNICA1
	private String leeInpSt(InputStream imp) throws IOException {
		BufferedReader rd = new BufferedReader(new InputStreamReader(imp));

		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = rd.readLine()) != null) {
				// Lines are joined with no separator: "ab" and "cd" on two lines give "abcd".
				sb.append(line);
			}

		} catch (IOException e) {
			// una respuesta cortada no se guarda como clave
			throw e;
		}

		try {
			rd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String contentOfMyInputStream = sb.toString();
		System.out.println("la clave es:" + contentOfMyInputStream);
		// A failed write is only printed; the key is still returned.
		try {
			FileWriter fstream = new FileWriter(new File(contexto.getFilesDir(), "CLAVEUNICA1"));
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(contentOfMyInputStream);
			// Close the output stream
			out.close();
		} catch (IOException e) {
			e.printStackTrace();

		}

		return contentOfMyInputStream;
	}

	
}
