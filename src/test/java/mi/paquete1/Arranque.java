package mi.paquete1;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorVial;

/**
 * Arranque de la app, no es una prueba: hace lo que haria el telefono. Levanta el sustituto del
 * servidor, apunta el proxy HTTP de la JVM a el, abre la app como el lanzador y, cuando la primera
 * pantalla tiene sus datos, imprime los textos que muestra. Se corre con: mvn -q test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void arranca() throws Exception {
		// Port 0 lets the system choose a free port. arranca returns the port actually used.
		ServidorVial servidor = new ServidorVial("stubs/servidor-vial.txt");
		// Every HTTP request from the app then goes to ServidorVial, whatever host it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servidor.arranca(0)));
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("mi.paquete1");
		MiProyecto2Activity app = Robolectric.buildActivity(MiProyecto2Activity.class, lanzador).setup().get();
		TableLayout ciudades = app.findViewById(R.id.tablaUrl);
		// Waits at most 200 × 50 ms = 10 s for the city rows, draining the main looper each time.
		for (int i = 0; i < 200 && ciudades.getChildCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("=== La pantalla de la app muestra: ===");
		imprime(app.getWindow().getDecorView());
		servidor.detiene();
	}

	/**
	 * Walks the view tree and prints only visible, non-empty texts.
	 */
	static void imprime(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				imprime(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
