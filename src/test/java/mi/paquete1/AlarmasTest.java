package mi.paquete1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AlarmasTest extends PruebaApp {

	static final String MONTERREY = "http://www.servidor-vial.example/monterrey/";

	/** Pide una url al sustituto por el mismo proxy que usa la app (para preparar datos). */
	static String pide(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static Alarmas abreAlarmas() throws Exception {
		MiProyecto2Activity app = enCiudad("Monterrey");
		app.findViewById(R.id.btnAlarmasMa).performClick();
		return abre(app, Alarmas.class);
	}

	static Alarmas iniciaSesion(Alarmas registro, String correo) throws Exception {
		((EditText) registro.findViewById(R.id.set_correo_is)).setText(correo);
		registro.findViewById(R.id.btnEntrar).performClick();
		// Login is asynchronous. The test waits until the screen has recorded a new Intent, then
		// builds the logged-in Alarmas from it.
		espera(() -> shadowOf(registro).peekNextStartedActivity() != null);
		return abre(registro, Alarmas.class);
	}

	static void ponHora(Activity a, int dia, int hora, int minuto) {
		a.findViewById(dia).performClick();
		// A day button opens a TimePickerDialog. The test sets the hour and minute on it and
		// presses the positive button, as a user would.
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hora, minuto);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void agregaAvenida(NuevaAlarmaEstiloNuevo nueva, String avenida) {
		nueva.findViewById(R.id.btnAdd).performClick();
		// The Add button opens a popup of avenues, and the avenue row is found by its visible
		// text.
		buscaTexto(nueva.popupWindow.getContentView(), avenida).performClick();
	}

	/** Abre Nueva alarma con ese nombre y esas avenidas, mas de las que su lista muestra. */
	static NuevaAlarmaEstiloNuevo nuevaConAvenidas(Alarmas alarmas, String nombre, String... avenidas) throws Exception {
		alarmas.findViewById(R.id.btnNuevaAlarma).performClick();
		NuevaAlarmaEstiloNuevo nueva = abre(alarmas, NuevaAlarmaEstiloNuevo.class);
		((EditText) nueva.findViewById(R.id.set_nombre_alarma)).setText(nombre);
		for (String avenida : avenidas) {
			agregaAvenida(nueva, avenida);
		}
		// Confirms the added-avenue list draws fewer than four rows. Later checks therefore cover
		// avenues that the screen does not show.
		muestraMenosDeCuatro(nueva);
		return nueva;
	}

	/** Espera a que se dibuje la lista de avenidas agregadas, que muestra menos de cuatro filas. */
	static ListView muestraMenosDeCuatro(Activity a) throws InterruptedException {
		ListView agregadas = a.findViewById(R.id.listViewAvesAgregadas);
		espera(() -> agregadas.getChildCount() > 0);
		assertTrue(agregadas.getChildCount() < 4);
		return agregadas;
	}

	static String alarmasDeAna() throws Exception {
		// Raw alarm list of the test account, read straight from the server and bypassing the app.
		return pide(MONTERREY + "dameAlarmasMail.php?usu=ana@correo.com&pass=cerotrafico");
	}

	static VerAlarmas verAlarmas(Alarmas alarmas) throws Exception {
		alarmas.findViewById(R.id.btnVerAlarmas).performClick();
		VerAlarmas ver = abre(alarmas, VerAlarmas.class);
		// The adapter appears only after the background download is parsed, so waiting for it
		// means the list is filled.
		espera(() -> ((ListView) ver.findViewById(R.id.list)).getAdapter() != null);
		return ver;
	}

	static String renglon(VerAlarmas ver, int i) {
		return ((ListView) ver.findViewById(R.id.list)).getAdapter().getItem(i).toString();
	}

	@Test
	public void iniciaYCierraSesionConSuCorreo() throws Exception {
		Alarmas registro = abreAlarmas();
		assertNotNull(registro.findViewById(R.id.btnEntrar));
		Alarmas alarmas = iniciaSesion(registro, "ana@correo.com");
		// A first login registers the address, so the toast mentions registration; the second
		// login further down shows only the session message.
		assertEquals(" Tu correo quedó registrado. Sesion iniciada.", ShadowToast.getTextOfLatestToast());
		assertEquals("ana@correo.com", texto(alarmas, R.id.set_usuario));

		alarmas.findViewById(R.id.cerrar_sesion).performClick();
		Alarmas otraVez = abre(alarmas, Alarmas.class);
		// A fresh Alarmas screen after logging out has no logout button, meaning the session file
		// is gone.
		assertNull(otraVez.findViewById(R.id.cerrar_sesion));
		iniciaSesion(otraVez, "ana@correo.com");
		assertEquals(" Sesion iniciada.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unCorreoNoValidoONoAceptadoNoIniciaSesion() throws Exception {
		Alarmas registro = abreAlarmas();
		EditText correo = registro.findViewById(R.id.set_correo_is);
		correo.setText("ana.correo.com");
		registro.findViewById(R.id.btnEntrar).performClick();
		assertEquals("Ingrese un correo válido", ShadowToast.getTextOfLatestToast());

		correo.setText("#ana@correo.com");
		registro.findViewById(R.id.btnEntrar).performClick();
		assertEquals("Ingrese un correo válido", ShadowToast.getTextOfLatestToast());

		correo.setText("ana@correo.com");
		// With the address valid but no server, the screen shows the error and starts no screen.
		// It also writes no ALARMA credentials file.
		apuntaProxy(puertoCerrado());
		registro.findViewById(R.id.btnEntrar).performClick();
		espera(() -> " Error de conexión.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(registro).getNextStartedActivity());
		assertFalse(new File(registro.getFilesDir(), "ALARMA").exists());
	}

	@Test
	public void unaAlarmaNuevaConVariosDiasYAvenidasSeGuarda() throws Exception {
		Alarmas alarmas = iniciaSesion(abreAlarmas(), "ana@correo.com");
		NuevaAlarmaEstiloNuevo nueva = nuevaConAvenidas(alarmas, "Ida & vuelta",
				"GONZALITOS", "CONSTITUCIÓN", "MORONES PRIETO", "LINCOLN");
		// off1 sets Monday and off3 sets Wednesday, stored as hhmm. For example, 18:05 becomes
		// mier="1805".
		ponHora(nueva, R.id.off1, 7, 30);
		ponHora(nueva, R.id.off3, 18, 5);
		assertEquals("07:30", texto(nueva, R.id.hora_lunes));
		nueva.findViewById(R.id.checkBoxDiario).performClick();
		nueva.findViewById(R.id.btnGuardarAlarma).performClick();
		espera(() -> nueva.isFinishing());
		assertEquals(" Alarma guardada.", ShadowToast.getTextOfLatestToast());

		String lista = alarmasDeAna();
		// Days without a time are "0", and avenues are joined with "_" including a trailing one.
		// The name with '&' is stored as typed.
		assertEquals("<alarmas n=\"1\"><alarma id=\"1\" nom=\"Ida & vuelta\" lun=\"0730\" mar=\"0\" mier=\"1805\""
				+ " juev=\"0\" vier=\"0\" sab=\"0\" dom=\"0\" avs=\"GONZALITOS_CONSTITUCIÓN_MORONES PRIETO_LINCOLN_\""
				+ " diario=\"1\"/></alarmas>", lista);
	}

	@Test
	public void guardarSinNombreDiaAvenidaAvisoOSesionNoEnviaNada() throws Exception {
		Alarmas alarmas = iniciaSesion(abreAlarmas(), "ana@correo.com");
		alarmas.findViewById(R.id.btnNuevaAlarma).performClick();
		NuevaAlarmaEstiloNuevo nueva = abre(alarmas, NuevaAlarmaEstiloNuevo.class);
		View guardar = nueva.findViewById(R.id.btnGuardarAlarma);
		// Validation runs in a fixed order (name, day, avenue, notice type), and each click
		// reports only the first missing item.
		guardar.performClick();
		assertEquals("Debe ingresar un nombre para la alarma", ShadowToast.getTextOfLatestToast());
		((EditText) nueva.findViewById(R.id.set_nombre_alarma)).setText("Regreso");
		guardar.performClick();
		assertEquals("Debe seleccionar al menos un dia.", ShadowToast.getTextOfLatestToast());
		ponHora(nueva, R.id.off5, 19, 0);
		guardar.performClick();
		assertEquals("Debe agregar al menos una avenida.", ShadowToast.getTextOfLatestToast());
		agregaAvenida(nueva, "LINCOLN");
		espera(() -> ((ListView) nueva.findViewById(R.id.listViewAvesAgregadas)).getChildCount() == 1);
		guardar.performClick();
		assertEquals("Debe elegir una forma de aviso", ShadowToast.getTextOfLatestToast());

		// Deleting the credentials file simulates a logged-out user. The save then redirects to
		// Alarmas with claveId, and the server list stays empty.
		nueva.deleteFile("ALARMA");
		nueva.findViewById(R.id.checkBoxRebasar).performClick();
		guardar.performClick();
		assertEquals("Debe iniciar sesión para poder guardar alarmas", ShadowToast.getTextOfLatestToast());
		Intent registro = shadowOf(nueva).getNextStartedActivity();
		assertEquals(Alarmas.class.getName(), registro.getComponent().getClassName());
		assertEquals(servidor.claves.get(0), registro.getStringExtra("claveId"));
		assertFalse(nueva.isFinishing());
		assertEquals("<alarmas n=\"0\"></alarmas>", alarmasDeAna());
	}

	@Test
	public void verAlarmasMuestraLasDelUsuario() throws Exception {
		Alarmas alarmas = iniciaSesion(abreAlarmas(), "ana@correo.com");
		// Two alarms are inserted directly on the server, so the list must show them in that
		// order.
		pide(MONTERREY + "insertaPaqueteMail.php?usu=ana@correo.com&pass=cerotrafico&nombre=Casa&lun=0800&avs=LINCOLN_&diario=1");
		pide(MONTERREY + "insertaPaqueteMail.php?usu=ana@correo.com&pass=cerotrafico&nombre=Escuela&mar=0700&avs=GONZALITOS_&diario=0");
		VerAlarmas ver = verAlarmas(alarmas);
		ListView lista = ver.findViewById(R.id.list);
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("Casa", renglon(ver, 0));
		assertEquals("Escuela", renglon(ver, 1));
		assertEquals("", texto(ver, R.id.cargando_alarmas));
	}

	@Test
	public void verAlarmasSinAlarmasOSinServidor() throws Exception {
		Alarmas alarmas = iniciaSesion(abreAlarmas(), "ana@correo.com");
		VerAlarmas ver = verAlarmas(alarmas);
		assertEquals(1, ((ListView) ver.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals("No tienes alarmas creadas", renglon(ver, 0));

		apuntaProxy(puertoCerrado());
		alarmas.findViewById(R.id.btnVerAlarmas).performClick();
		VerAlarmas sinServidor = abre(alarmas, VerAlarmas.class);
		// After the error text appears, the test sleeps and drains the main looper so that any
		// late message is handled. The adapter must still be unset.
		espera(() -> texto(sinServidor, R.id.cargando_alarmas).equals("Error de conexión."));
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(((ListView) sinServidor.findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void unaAlarmaTocadaSeEditaYLaListaMuestraElCambio() throws Exception {
		Alarmas alarmas = iniciaSesion(abreAlarmas(), "ana@correo.com");
		pide(MONTERREY + "insertaPaqueteMail.php?usu=ana@correo.com&pass=cerotrafico&nombre=Casa&lun=0800"
				+ "&avs=LINCOLN_MORONES%20PRIETO_&diario=1");
		VerAlarmas ver = verAlarmas(alarmas);
		shadowOf((ListView) ver.findViewById(R.id.list)).performItemClick(0);
		DetalleAlarmaEstiloNuevo detalle = abre(ver, DetalleAlarmaEstiloNuevo.class);
		assertEquals("Casa", texto(detalle, R.id.set_nombre_alarma));
		assertEquals("08:00", texto(detalle, R.id.hora_lunes));
		assertEquals(2, detalle.avesStack.size());
		assertEquals("MORONES PRIETO", detalle.avesStack.get(1));

		((EditText) detalle.findViewById(R.id.set_nombre_alarma)).setText("Casa de mamá & papá");
		// off7 is Sunday, so 10:15 must come back as domingo="1015", while Monday keeps its
		// original 0800.
		ponHora(detalle, R.id.off7, 10, 15);
		detalle.findViewById(R.id.checkBoxRebasar).performClick();
		detalle.findViewById(R.id.btnGuardarAlarma).performClick();
		espera(() -> " Alarma modificada.".equals(ShadowToast.getTextOfLatestToast()));

		VerAlarmas otraVez = verAlarmas(alarmas);
		assertEquals("Casa de mamá & papá", renglon(otraVez, 0));
		shadowOf((ListView) otraVez.findViewById(R.id.list)).performItemClick(0);
		Intent editar = shadowOf(otraVez).getNextStartedActivity();
		assertEquals("1", editar.getStringExtra("id"));
		assertEquals("0800", editar.getStringExtra("lunes"));
		assertEquals("1015", editar.getStringExtra("domingo"));
		assertEquals("LINCOLN_MORONES PRIETO_", editar.getStringExtra("avesJuntas"));
	}

	/** Guardar sin servidor avisa y deja la alarma en pantalla; con el servidor de vuelta se guarda. */
	static void guardaSinServidorYDespues(Activity a, String nombre) throws Exception {
		// Keeps the working proxy port so the server can be restored after the failed save.
		String puerto = System.getProperty("http.proxyPort");
		a.findViewById(R.id.checkBoxDiario).performClick();
		apuntaProxy(puertoCerrado());
		a.findViewById(R.id.btnGuardarAlarma).performClick();
		espera(() -> " Error de conexión.".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed save, the screen stays open and the save button stays enabled, with the
		// typed name intact, so the same click can be retried.
		assertFalse(a.isFinishing());
		assertTrue(a.findViewById(R.id.btnGuardarAlarma).isEnabled());
		assertEquals(nombre, texto(a, R.id.set_nombre_alarma));
		apuntaProxy(Integer.parseInt(puerto));
		a.findViewById(R.id.btnGuardarAlarma).performClick();
		espera(() -> a.isFinishing());
		assertTrue(alarmasDeAna().contains("nom=\"" + nombre + "\" lun=\"0800\""));
	}

	@Test
	public void sinServidorGuardarAvisaYLaAlarmaQuedaParaGuardarseDespues() throws Exception {
		Alarmas alarmas = iniciaSesion(abreAlarmas(), "ana@correo.com");
		NuevaAlarmaEstiloNuevo nueva = nuevaConAvenidas(alarmas, "Casa", "LINCOLN");
		ponHora(nueva, R.id.off1, 8, 0);
		guardaSinServidorYDespues(nueva, "Casa");

		VerAlarmas ver = verAlarmas(alarmas);
		shadowOf((ListView) ver.findViewById(R.id.list)).performItemClick(0);
		DetalleAlarmaEstiloNuevo detalle = abre(ver, DetalleAlarmaEstiloNuevo.class);
		muestraMenosDeCuatro(detalle);
		((EditText) detalle.findViewById(R.id.set_nombre_alarma)).setText("Casa y escuela");
		guardaSinServidorYDespues(detalle, "Casa y escuela");
	}

	@Test
	public void quitarSacaLaUltimaAvenidaAunqueLaListaMuestreMenos() throws Exception {
		Alarmas alarmas = iniciaSesion(abreAlarmas(), "ana@correo.com");
		NuevaAlarmaEstiloNuevo nueva = nuevaConAvenidas(alarmas, "Casa",
				"GONZALITOS", "CONSTITUCIÓN", "MORONES PRIETO", "LINCOLN", "RUIZ CORTINES");
		ponHora(nueva, R.id.off1, 8, 0);
		nueva.findViewById(R.id.btnQuitar).performClick();
		muestraMenosDeCuatro(nueva);
		nueva.findViewById(R.id.checkBoxDiario).performClick();
		nueva.findViewById(R.id.btnGuardarAlarma).performClick();
		espera(() -> nueva.isFinishing());
		String lista = alarmasDeAna();
		assertTrue(lista, lista.contains("avs=\"GONZALITOS_CONSTITUCIÓN_MORONES PRIETO_LINCOLN_\""));

		VerAlarmas ver = verAlarmas(alarmas);
		shadowOf((ListView) ver.findViewById(R.id.list)).performItemClick(0);
		DetalleAlarmaEstiloNuevo detalle = abre(ver, DetalleAlarmaEstiloNuevo.class);
		muestraMenosDeCuatro(detalle);
		// Editing removes the next last avenue, LINCOLN, and the edited alarm must be saved
		// without it.
		detalle.findViewById(R.id.btnQuitar).performClick();
		muestraMenosDeCuatro(detalle);
		detalle.findViewById(R.id.checkBoxDiario).performClick();
		detalle.findViewById(R.id.btnGuardarAlarma).performClick();
		espera(() -> " Alarma modificada.".equals(ShadowToast.getTextOfLatestToast()));
		lista = alarmasDeAna();
		assertTrue(lista, lista.contains("avs=\"GONZALITOS_CONSTITUCIÓN_MORONES PRIETO_\""));
	}
}
