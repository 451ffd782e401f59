package mi.paquete1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InformacionTest extends PruebaApp {

	static Informacion abreInfo() throws Exception {
		MiProyecto2Activity app = enCiudad("Monterrey");
		app.findViewById(R.id.btnInfoMa).performClick();
		return abre(app, Informacion.class);
	}

	@Test
	public void laSugerenciaLlegaAlServidorYSuRespuestaSeMuestra() throws Exception {
		Informacion info = abreInfo();
		((EditText) info.findViewById(R.id.sugerencia)).setText("Más semáforos en Colón & 50% menos baches");
		info.findViewById(R.id.enviaSugerencia).performClick();
		espera(() -> info.isFinishing());
		assertEquals(" Gracias por tu sugerencia.", ShadowToast.getTextOfLatestToast());
		assertEquals("Más semáforos en Colón & 50% menos baches", servidor.sugerencias.get(0));
	}

	@Test
	public void unaSugerenciaVaciaNoSeEnviaYSinServidorSeAvisa() throws Exception {
		Informacion info = abreInfo();
		info.findViewById(R.id.enviaSugerencia).performClick();
		assertEquals("Debe ingresar una sugerencia", ShadowToast.getTextOfLatestToast());
		// Gives any stray request time to arrive before checking that the server recorded no
		// suggestion.
		Thread.sleep(300);
		assertTrue(servidor.sugerencias.isEmpty());
		assertFalse(info.isFinishing());

		((EditText) info.findViewById(R.id.sugerencia)).setText("Más semáforos");
		// A closed local port as the proxy makes the send fail without changing the test's other
		// state.
		apuntaProxy(puertoCerrado());
		info.findViewById(R.id.enviaSugerencia).performClick();
		espera(() -> " Error de conexión.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
