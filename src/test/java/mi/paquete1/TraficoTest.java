package mi.paquete1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TraficoTest extends PruebaApp {

	/**
	 * Reads one of the app's private files whole, as UTF-8.
	 */
	static String archivo(MiProyecto2Activity app, String nombre) throws Exception {
		try (FileInputStream f = app.openFileInput(nombre)) {
			return new String(f.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Semaforo y texto de menciones de la fila de esa avenida. */
	static String fila(TableLayout tabla, String avenida) {
		// Each avenue takes two table rows: the first holds the light icon at child 0 and the name
		// at child 1, and the second holds the mention text at child 1. So the loop steps by two
		// and reads row i+1 for the text.
		for (int i = 0; i < tabla.getChildCount(); i += 2) {
			TableRow fila = (TableRow) tabla.getChildAt(i);
			if (((TextView) fila.getChildAt(1)).getText().toString().equals(avenida)) {
				ImageView semaforo = (ImageView) fila.getChildAt(0);
				// Maps the icon's drawable resource to a colour word, and any other resource to
				// "?". For example, a red sign with six mentions gives "rojo 6 menciones en la
				// última hora".
				int img = shadowOf(semaforo.getDrawable()).getCreatedFromResId();
				String color = img == R.drawable.sign_big_red ? "rojo"
						: img == R.drawable.sign_big_yellow ? "amarillo" : img == R.drawable.sign_big_green ? "verde" : "?";
				return color + " " + ((TextView) ((TableRow) tabla.getChildAt(i + 1)).getChildAt(1)).getText();
			}
		}
		return null;
	}

	@Test
	public void primerArranqueGuardaLaClaveYMuestraLasCiudades() throws Exception {
		MiProyecto2Activity app = lanza();
		TableLayout ciudades = app.findViewById(R.id.tablaUrl);
		espera(() -> ciudades.getChildCount() == 2);
		assertNotNull(buscaTexto(ciudades, "Monterrey"));
		assertNotNull(buscaTexto(ciudades, "Guadalajara"));
		assertEquals("", texto(app, R.id.cargando));
		// The server registers exactly one device key, and the same key is saved in CLAVEUNICA1.
		espera(() -> servidor.claves.size() == 1);
		assertEquals(servidor.claves.get(0), archivo(app, "CLAVEUNICA1"));
	}

	@Test
	public void laCiudadElegidaMuestraSusAvenidasConSuSemaforoYSeRecuerda() throws Exception {
		MiProyecto2Activity app = enCiudad("Monterrey");
		TableLayout tabla = app.findViewById(R.id.tablaAvenidas);
		// Ten rows means five avenues at two rows each.
		assertEquals(10, tabla.getChildCount());
		assertEquals("rojo 6 menciones en la última hora", fila(tabla, "GONZALITOS"));
		assertEquals("amarillo 5 menciones en la última hora", fila(tabla, "CONSTITUCIÓN"));
		assertEquals("amarillo 1 menciones en la última hora", fila(tabla, "MORONES PRIETO"));
		assertEquals("verde 0 menciones en la última hora", fila(tabla, "LINCOLN"));
		assertEquals("", texto(app, R.id.texto1));
		assertEquals(View.VISIBLE, app.findViewById(R.id.btnCiudadMa).getVisibility());
		// The chosen city's base URL is kept in the cerotrafico file, so the second launch below
		// shows that city's avenues without a new choice.
		assertTrue(archivo(app, "cerotrafico").endsWith("/monterrey/"));

		MiProyecto2Activity otraVez = lanza();
		assertEquals(10, esperaAvenidas(otraVez).getChildCount());
		assertEquals("rojo 6 menciones en la última hora", fila(esperaAvenidas(otraVez), "GONZALITOS"));
	}

	@Test
	public void laBusquedaDejaSoloLasAvenidasQueContienenElTermino() throws Exception {
		MiProyecto2Activity app = enCiudad("Monterrey");
		TableLayout tabla = app.findViewById(R.id.tablaAvenidas);
		EditText termino = app.findViewById(R.id.termino);
		termino.requestFocus();
		// "ti" matches CONSTITUCIÓN and RUIZ CORTINES, which is two avenues and four rows.
		// Clearing the term brings back all ten.
		termino.setText("ti");
		espera(() -> tabla.getChildCount() == 4);
		assertNotNull(fila(tabla, "CONSTITUCIÓN"));
		assertNotNull(fila(tabla, "RUIZ CORTINES"));
		termino.setText("");
		espera(() -> tabla.getChildCount() == 10);
	}

	@Test
	public void laAvenidaTocadaMuestraSusReportes() throws Exception {
		MiProyecto2Activity app = enCiudad("Monterrey");
		TableLayout tabla = app.findViewById(R.id.tablaAvenidas);
		buscaTexto(tabla, "GONZALITOS").performClick();
		View popup = app.popupWindow1.getContentView();
		assertTrue(app.popupWindow1.isShowing());
		assertEquals("GONZALITOS", ((TextView) popup.findViewById(R.id.txtTit)).getText().toString());
		// The first report's user, text and age fill row 1. The avenue has seven reports, so row7
		// is visible and row8 is hidden.
		assertEquals("@luis_maneja", ((TextView) popup.findViewById(R.id.usuario1)).getText().toString());
		assertEquals("Choque en Gonzalitos y Lincoln \n", ((TextView) popup.findViewById(R.id.twit1)).getText().toString());
		assertEquals("Hace 4 minutos.", ((TextView) popup.findViewById(R.id.fecha1)).getText().toString());
		assertEquals("Hace 4 horas.", ((TextView) popup.findViewById(R.id.fecha7)).getText().toString());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.row7).getVisibility());
		assertEquals(View.INVISIBLE, popup.findViewById(R.id.row8).getVisibility());

		popup.findViewById(R.id.elBotRegresa).performClick();
		buscaTexto(tabla, "RUIZ CORTINES").performClick();
		popup = app.popupWindow1.getContentView();
		// An avenue with no reports shows one placeholder line and hides the other rows.
		assertEquals("No hay reportes recientes registrados.\n", ((TextView) popup.findViewById(R.id.twit1)).getText().toString());
		assertEquals(View.INVISIBLE, popup.findViewById(R.id.row2).getVisibility());
	}

	@Test
	public void elReporteEnviadoApareceBajoSuAvenidaEnLaSiguienteCarga() throws Exception {
		MiProyecto2Activity app = enCiudad("Monterrey");
		buscaTexto(app.findViewById(R.id.tablaAvenidas), "LINCOLN").performClick();
		app.botRep.performClick();
		EditText reporte = app.popupViewRep.findViewById(R.id.textoTwit_reporta);
		// The report box starts with the avenue's name and ": ", and the typed text is appended
		// after it.
		assertEquals("LINCOLN: ", reporte.getText().toString());
		reporte.append("Semáforo descompuesto en Colón");
		app.popupViewRep.findViewById(R.id.btnEnviar).performClick();
		assertTrue(!app.popupWindow.isShowing());

		// Actualizar hasta que la carga traiga el reporte
		espera(() -> {
			TableLayout tabla = app.findViewById(R.id.tablaAvenidas);
			if (tabla.getChildCount() > 0 && !"amarillo 1 menciones en la última hora".equals(fila(tabla, "LINCOLN"))) {
				app.findViewById(R.id.btnActualiza).performClick();
			}
			return tabla.getChildCount() > 0 && "amarillo 1 menciones en la última hora".equals(fila(tabla, "LINCOLN"));
		});
		buscaTexto(app.findViewById(R.id.tablaAvenidas), "LINCOLN").performClick();
		View popup = app.popupWindow1.getContentView();
		assertEquals("@usuario", ((TextView) popup.findViewById(R.id.usuario1)).getText().toString());
		assertEquals("LINCOLN: Semáforo descompuesto en Colón \n", ((TextView) popup.findViewById(R.id.twit1)).getText().toString());
		assertEquals("Hace 0 minutos.", ((TextView) popup.findViewById(R.id.fecha1)).getText().toString());
	}

	@Test
	public void elMenuAbreAlarmasEInfoYCambiaDeCiudad() throws Exception {
		MiProyecto2Activity app = enCiudad("Monterrey");
		// Both menu buttons must pass the same device key, city URL and avenue array. aves[2] is
		// the third avenue of the table.
		for (int boton : new int[] {R.id.btnAlarmasMa, R.id.btnInfoMa}) {
			app.findViewById(boton).performClick();
			Intent i = shadowOf(app).getNextStartedActivity();
			assertEquals(boton == R.id.btnAlarmasMa ? Alarmas.class.getName() : Informacion.class.getName(),
					i.getComponent().getClassName());
			assertEquals(servidor.claves.get(0), i.getStringExtra("claveId"));
			assertTrue(i.getStringExtra("urlGlobal").endsWith("/monterrey/"));
			assertEquals("MORONES PRIETO", i.getStringArrayExtra("aves")[2]);
		}

		// Changing city reloads the city list. After Guadalajara is picked, refresh reloads that
		// same city instead of going back to Monterrey.
		app.findViewById(R.id.btnCiudadMa).performClick();
		TableLayout ciudades = app.findViewById(R.id.tablaUrl);
		espera(() -> ciudades.getChildCount() == 2);
		buscaTexto(ciudades, "Guadalajara").performClick();
		assertEquals("amarillo 2 menciones en la última hora", fila(esperaAvenidas(app), "LÓPEZ MATEOS"));
		app.findViewById(R.id.btnActualiza).performClick();
		assertEquals("verde 0 menciones en la última hora", fila(esperaAvenidas(app), "VALLARTA"));
	}

	@Test
	public void sinServidorLasCiudadesDicenErrorDeConexion() throws Exception {
		apuntaProxy(puertoCerrado());
		MiProyecto2Activity app = lanza();
		// Without a server, the loading label shows the error, and the city table holds a single
		// row with empty text.
		espera(() -> texto(app, R.id.cargando).equals("Error de conexión."));
		TableLayout ciudades = app.findViewById(R.id.tablaUrl);
		espera(() -> ciudades.getChildCount() == 1);
		assertEquals("", ((TextView) ((TableRow) ciudades.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	@Test
	public void unaCargaFallidaDejaLaCiudadSinAvenidasYElMenuListo() throws Exception {
		// Pre-writes a stored city URL, so the launch skips the city list and tries to load that
		// city directly.
		try (FileOutputStream f = RuntimeEnvironment.getApplication().openFileOutput("cerotrafico", 0)) {
			f.write("http://www.servidor-vial.example/puebla/".getBytes(StandardCharsets.UTF_8));
		}
		MiProyecto2Activity app = lanza();
		espera(() -> app.findViewById(R.id.btnCiudadMa).getVisibility() == View.VISIBLE);
		assertEquals(0, ((TableLayout) app.findViewById(R.id.tablaAvenidas)).getChildCount());
		// After the failed load, the static avenue array is empty and the city menu button is
		// still shown, so the user can pick another city.
		assertEquals(0, MiProyecto2Activity.avs.length);
	}
}
