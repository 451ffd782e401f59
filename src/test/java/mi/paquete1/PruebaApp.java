package mi.paquete1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorVial;

/** Lo comun de las pruebas: el sustituto del servidor, el arranque de la app y las esperas. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {

	ServidorVial servidor;

	/**
	 * Each test gets a fresh server on its own free port, so stored alarms and keys never carry
	 * over.
	 */
	@Before
	public void levantaServidor() throws Exception {
		servidor = new ServidorVial("stubs/servidor-vial.txt");
		apuntaProxy(servidor.arranca(0));
	}

	@After
	public void bajaServidor() throws Exception {
		servidor.detiene();
	}

	/**
	 * These are JVM-wide system properties. Every later HTTP connection in the JVM uses them.
	 */
	static void apuntaProxy(int puerto) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(puerto));
	}

	/** Un puerto de 127.0.0.1 en el que nadie escucha. */
	static int puertoCerrado() throws Exception {
		// The socket is closed on return, so the port is free and nothing listens on it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	static MiProyecto2Activity lanza() {
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("mi.paquete1");
		return Robolectric.buildActivity(MiProyecto2Activity.class, lanzador).setup().get();
	}

	/** Deja correr el hilo principal hasta que se cumpla la condicion, diez segundos a lo mas. */
	static void espera(BooleanSupplier condicion) throws InterruptedException {
		// Up to 200 × 50 ms = 10 s. idle() runs the Handler messages that background threads have
		// posted.
		for (int i = 0; i < 200 && !condicion.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails the test if the condition still does not hold after the wait.
		assertTrue(condicion.getAsBoolean());
	}

	/** Primer arranque, toca la ciudad y espera sus avenidas. */
	static MiProyecto2Activity enCiudad(String ciudad) throws InterruptedException {
		MiProyecto2Activity app = lanza();
		TableLayout ciudades = app.findViewById(R.id.tablaUrl);
		// More than one row means the cities arrived. A failed load leaves a single row.
		espera(() -> ciudades.getChildCount() > 1);
		buscaTexto(ciudades, ciudad).performClick();
		esperaAvenidas(app);
		return app;
	}

	static TableLayout esperaAvenidas(Activity app) throws InterruptedException {
		espera(() -> app.findViewById(R.id.tablaAvenidas) != null
				&& ((TableLayout) app.findViewById(R.id.tablaAvenidas)).getChildCount() > 0);
		return app.findViewById(R.id.tablaAvenidas);
	}

	/** Abre la pantalla que la anterior mando abrir, con el Intent que le dio. */
	static <T extends Activity> T abre(Activity desde, Class<T> clase) {
		// Consumes the next started Intent, so each call takes the following one.
		Intent i = shadowOf(desde).getNextStartedActivity();
		assertEquals(clase.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(clase, i).setup().get();
	}

	/** La vista que muestra ese texto, o la fila que la contiene. */
	static View buscaTexto(View v, String texto) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(texto)) {
			// Returns the parent row when it has the click listener, because that is what the app
			// reacts to.
			return v.getParent() instanceof View && ((View) v.getParent()).hasOnClickListeners()
					? (View) v.getParent() : v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View encontrada = buscaTexto(((ViewGroup) v).getChildAt(i), texto);
				if (encontrada != null) {
					return encontrada;
				}
			}
		}
		return null;
	}

	static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
