/*
 * Edits an existing alarm. onCreate reads the alarm's name, per-day times, avenue list and session
 * data from the launching Intent, fills the form through anulaDias and llenaTodo, and then wires
 * the listeners. Each day's on/off state is held only by the identity of its button's background
 * drawable. The chosen avenues live in avesStack, which is shown in the stack ListView and
 * mirrored as upper case entries in the aves array. Saving reads the stored credentials, validates
 * the form, builds a GET URL and sends it on a background thread; the reply comes back through the
 * entregaConfirmacion Handler to hazLaConfirmacion on the UI thread. The navigation buttons pass
 * the same extras on to other screens through ponpaquete.
 */
package mi.paquete1;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Esta Activity es cuando nos vamos a la parte de editar alarmas del script
 * Http.
 */
public class DetalleAlarmaEstiloNuevo extends Activity {
	TextView lun, mar, mie, jue, vie, sab, dom, tituloAlarmas;
	TextView horaLun, horaMar, horaMier, horaJue, horaVie, horaSab, horaDom;
	/**
	 * on and off are loaded once and compared by reference against each day button's background,
	 * so a day counts as enabled only while its background is exactly the on instance.
	 */
	Drawable on, off, menuCiudad, menuAvenida, menuAlarma, menuInfo;
	Button off1, off2, off3, off4, off5, off6, off7 = null;
	Button agregar, limpiar, quitar, guardar, borrar, btnMCiudad, btnMBuscar,
			btnMAlarmas, btnMInfo, btnMActu;
	/**
	 * Avenue picker, rebuilt each time agregar is clicked; it is closed by picking an avenue or by
	 * onBackPressed.
	 */
	PopupWindow popupWindow;
	/**
	 * All selectable avenue names. The add paths switch an entry to upper case when it enters
	 * avesStack, and removeAt and removeAll switch it back to lower case when it leaves.
	 */
	String[] aves;
	String claveId, avenidasJuntas, urlGlobal;
	ListView stack;
	/**
	 * Backing list of the stack ListView; every entry is stored in upper case, and yaSeAgrego and
	 * juntaLasAvenidas size their loops from it.
	 */
	ArrayList<String> avesStack = new ArrayList<String>();
	/**
	 * 1 while the avenue popup is showing, 0 otherwise; onBackPressed uses it to decide between
	 * closing the popup and finishing.
	 */
	int bandPopup = 0;
	CheckBox checkDiario, checkRebasar;
	/**
	 * Day times as received: "0" means the day is off, otherwise digits such as "0730", which
	 * llenaTodo rewrites in place to "07:30".
	 */
	String lunes, martes, miercoles, jueves, viernes, sabado, domingo;
	String avsJuntas, id, nombre, edo;
	TextView nomAla, selDia;
	EditText nombreAlarma;

	/**
	 * Distinct dialog ids passed to showDialog, one per day; onCreateDialog maps each to that
	 * day's time listener.
	 */
	static final int TIME_DOMINGO = 993;
	static final int TIME_SABADO = 994;
	static final int TIME_VIERNES = 995;
	static final int TIME_JUEVES = 996;
	static final int TIME_MIERCOLES = 997;
	static final int TIME_MARTES = 998;
	static final int TIME_LUNES = 999;
	/**
	 * Last time picked in any of the seven pickers; each listener writes it, and onCreateDialog
	 * uses it as the initial time of a new dialog.
	 */
	private int hour, minute;

	/**
	 * The Handler is created while the activity is constructed, so handleMessage runs on the main
	 * thread, where toasts and view changes are allowed, even when the message is sent from the
	 * request thread.
	 */
	private final Handler entregaConfirmacion = new Handler() {
		public void handleMessage(Message msg) {
			String confir = (String) msg.obj;
			hazLaConfirmacion(confir);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every key read here is expected to be present; llenaTodo calls equals and split on the
		// day strings and avsJuntas, so they must not be null.
		Bundle b = getIntent().getExtras();
		aves = b.getStringArray("aves");
		claveId = b.getString("claveId");
		urlGlobal = b.getString("urlGlobal");
		nombre = b.getString("nombre");
		id = b.getString("id");
		edo = b.getString("edo");
		lunes = b.getString("lunes");
		martes = b.getString("martes");
		miercoles = b.getString("miercoles");
		jueves = b.getString("jueves");
		viernes = b.getString("viernes");
		sabado = b.getString("sabado");
		domingo = b.getString("domingo");
		avsJuntas = b.getString("avesJuntas");

		setContentView(R.layout.tst);
		on = getResources().getDrawable(R.drawable.switch_on);
		off = getResources().getDrawable(R.drawable.switch_off);

		lun = (TextView) findViewById(R.id.textLunes);
		mar = (TextView) findViewById(R.id.textMartes);
		mie = (TextView) findViewById(R.id.textMier);
		jue = (TextView) findViewById(R.id.textJueves);
		vie = (TextView) findViewById(R.id.textViernes);
		sab = (TextView) findViewById(R.id.textSabado);
		dom = (TextView) findViewById(R.id.textDomingo);

		horaLun = (TextView) findViewById(R.id.hora_lunes);
		horaMar = (TextView) findViewById(R.id.hora_martes);
		horaMier = (TextView) findViewById(R.id.hora_miercoles);
		horaJue = (TextView) findViewById(R.id.hora_jueves);
		horaVie = (TextView) findViewById(R.id.hora_viernes);
		horaSab = (TextView) findViewById(R.id.hora_sabado);
		horaDom = (TextView) findViewById(R.id.hora_domingo);

		tituloAlarmas = (TextView) findViewById(R.id.tituloAlarmas);
		tituloAlarmas.setText("Editar Alarma");
		nomAla = (TextView) findViewById(R.id.tVnombreAlarma);
		selDia = (TextView) findViewById(R.id.tVSelDias);

		checkDiario = (CheckBox) findViewById(R.id.checkBoxDiario);
		checkRebasar = (CheckBox) findViewById(R.id.checkBoxRebasar);
		
		nombreAlarma = (EditText) findViewById(R.id.set_nombre_alarma);

		agregar = (Button) findViewById(R.id.btnAdd);
		limpiar = (Button) findViewById(R.id.btnLimpiar);
		quitar = (Button) findViewById(R.id.btnQuitar);
		guardar = (Button) findViewById(R.id.btnGuardarAlarma);
		borrar = (Button) findViewById(R.id.btnBorrarAlarma);

		stack = (ListView) findViewById(R.id.listViewAvesAgregadas);

		menuCiudad = getResources().getDrawable(R.drawable.btn_ciudades);
		menuAvenida = getResources().getDrawable(R.drawable.btn_avenidas);
		menuAlarma = getResources().getDrawable(R.drawable.btn_alarmas_);
		menuInfo = getResources().getDrawable(R.drawable.btn_info);

		btnMCiudad = (Button) findViewById(R.id.btnCiudadesNuAl);
		btnMBuscar = (Button) findViewById(R.id.btnBuscarNuAl);
		btnMAlarmas = (Button) findViewById(R.id.btnAlasNuAl);
		btnMInfo = (Button) findViewById(R.id.btnInfoNuAl);
		btnMActu = (Button) findViewById(R.id.btnActualizaNuAl);

		off1 = (Button) findViewById(R.id.off1);
		off2 = (Button) findViewById(R.id.off2);
		off3 = (Button) findViewById(R.id.off3);
		off4 = (Button) findViewById(R.id.off4);
		off5 = (Button) findViewById(R.id.off5);
		off6 = (Button) findViewById(R.id.off6);
		off7 = (Button) findViewById(R.id.off7);

		off1.setBackgroundDrawable(off);
		off2.setBackgroundDrawable(off);
		off3.setBackgroundDrawable(off);
		off4.setBackgroundDrawable(off);
		off5.setBackgroundDrawable(off);
		off6.setBackgroundDrawable(off);
		off7.setBackgroundDrawable(off);

		checkDiario = (CheckBox) findViewById(R.id.checkBoxDiario);
		// The two checkboxes act as a radio pair: after any click on either one, exactly one of
		// them is checked. Unchecking Diario checks Rebasar, and the same happens the other way
		// round.
		checkDiario.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkDiario.isChecked() == false) {
					checkDiario.setChecked(false);
					checkRebasar.setChecked(true);
				} else {
					checkDiario.setChecked(true);
					checkRebasar.setChecked(false);
				}
			}
		});
		checkRebasar = (CheckBox) findViewById(R.id.checkBoxRebasar);
		checkRebasar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (checkRebasar.isChecked() == false) {
					checkDiario.setChecked(true);
					checkRebasar.setChecked(false);
				} else {
					checkDiario.setChecked(false);
					checkRebasar.setChecked(true);
				}
			}
		});
		// anulaDias sets every day off and unchecks both boxes before llenaTodo turns on the days
		// the alarm already has. The boxes stay unchecked until the user clicks one, so
		// verificaChecks fails until then.
		anulaDias();
		llenaTodo();

		/* Listener de los clicks en los dias. */

		off1.setOnClickListener(new View.OnClickListener() {
			// A click on an enabled day turns it off and hides its time. A click on a disabled day
			// opens the time picker, whose listener turns the day back on. The same pattern
			// repeats for the other six days.
			public void onClick(View v) {
				if (off1.getBackground() == on) {
					off1.setBackgroundDrawable(off);
					horaLun.setVisibility(v.INVISIBLE);
				} else {
					showDialog(TIME_LUNES);
				}
			}
		});
		off2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (off2.getBackground() == on) {
					off2.setBackgroundDrawable(off);
					horaMar.setVisibility(v.INVISIBLE);
				} else {
					showDialog(TIME_MARTES);
				}
			}
		});
		off3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (off3.getBackground() == on) {
					off3.setBackgroundDrawable(off);
					horaMier.setVisibility(v.INVISIBLE);
				} else {
					showDialog(TIME_MIERCOLES);
				}
			}
		});
		off4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (off4.getBackground() == on) {
					off4.setBackgroundDrawable(off);
					horaJue.setVisibility(v.INVISIBLE);
				} else {
					showDialog(TIME_JUEVES);
				}
			}
		});
		off5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (off5.getBackground() == on) {
					off5.setBackgroundDrawable(off);
					horaVie.setVisibility(v.INVISIBLE);
				} else {
					showDialog(TIME_VIERNES);
				}
			}
		});
		off6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (off6.getBackground() == on) {
					off6.setBackgroundDrawable(off);
					horaSab.setVisibility(v.INVISIBLE);
				} else {
					showDialog(TIME_SABADO);
				}
			}
		});
		off7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (off7.getBackground() == on) {
					off7.setBackgroundDrawable(off);
					horaDom.setVisibility(v.INVISIBLE);
				} else {
					showDialog(TIME_DOMINGO);
				}
			}
		});

		stack.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The row is removed from avesStack by position, then removeAt refreshes the list
				// and lowercases the matching aves entry so that avenue counts as not added.
				String aveReset = avesStack.get(position);
				avesStack.remove(position);
				removeAt(aveReset);
			}
		});

		// ********************************//
		// Cuando se presiona el botón
		// "Agrega Avenida"
		// se despliega un popup con las
		// avenidas

		agregar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				bandPopup = 1; // bandera para el control del botón atras.
				LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View popupView = layoutInflater.inflate(R.layout.popup_avenidas,
						null);
				popupWindow = new PopupWindow(popupView,
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				// One TextView per aves entry is created each time the popup opens; j captures the
				// index so the click handler can uppercase the right aves entry.
				LinearLayout llAvenidas = (LinearLayout) popupView
						.findViewById(R.id.LLAV);

				/**
				 * Agregamos los TextView al layout para poder seguirles
				 * escuchando su click.
				 */

				for (int i = 0; i < aves.length; i++) {
					final TextView t = new TextView(getApplicationContext());
					final int j = i;
					t.setTextColor(Color.BLACK);
					t.setTextSize(23);
					t.setText(aves[i]);
					llAvenidas.addView(t);
					t.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							/**
							 * Opción Agregar Avenida.
							 * */

							String avenida = (String) t.getText();
							// A duplicate pick does nothing and leaves the popup open; yaSeAgrego
							// compares ignoring case.
							boolean est = yaSeAgrego(avenida);
							if (est == false) {
								aves[j] = aves[j].toUpperCase();
								avesStack.add(avenida.toUpperCase());
								actualizaStack();
								bandPopup = 0;
								popupWindow.dismiss();
							}
						}
					});
				}
				// The popup is anchored below the Thursday button, offset by 50 px on each axis.
				popupWindow.showAsDropDown(off4, 50, 50);
			}
		});

		limpiar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removeAll();
			}
		});

		quitar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Removes the most recently added avenue; with an empty list nothing happens. The
				// TextView only carries the removed name to removeAt.
				int numDeAvenidas = avesStack.size();
				TextView nombreAveQuitar = new TextView(getApplicationContext());
				System.out.println("num de vaes dentro: " + numDeAvenidas);
				if (numDeAvenidas >= 1) {
					nombreAveQuitar.setText(avesStack.remove(numDeAvenidas - 1));
					removeAt(nombreAveQuitar.getText().toString());
				}
			}
		});

		guardar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 /*Validaciones*/
				String vacio="";

				// Credentials stored as text such as "usuario,clave"; an empty result means
				// nothing was stored or the read failed.
				String res = buscaUserYPass();
				if (res.equals(vacio)) {
					Toast toast2 = Toast.makeText(getApplicationContext(),
							"Debe iniciar sesión para poder modificar alarmas", Toast.LENGTH_SHORT);
					toast2.setGravity(Gravity.CENTER, 0, 0);
					toast2.show();

					Intent i = new Intent(getBaseContext(), Alarmas.class);
					ponpaquete(i);
					i.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					startActivity(i);

				} else { /** Se modifica la alarma **/

					String avenidasJuntas = juntaLasAvenidas();

					// Expects at least one comma: "usuario,clave" gives MAIL "usuario" and PASS
					// "clave", each percent-encoded by Uri.encode.
					String[] contenido = res.split(",");
					String MAIL = Uri.encode(contenido[0]);
					String PASS = Uri.encode(contenido[1]);

					String txtAlarma = nombreAlarma.getText().toString();

					String lu = horaLun.getText().toString();

					String ma = horaMar.getText().toString();

					String mi = horaMier.getText().toString();

					String ju = horaJue.getText().toString();

					String vi = horaVie.getText().toString();

					String sa = horaSab.getText().toString();

					String dom = horaDom.getText().toString();

					// Times are sent without the colon, so a label of "07:30" becomes "0730".
					lu = lu.replace(":", "");
					ma = ma.replace(":", "");
					mi = mi.replace(":", "");
					ju = ju.replace(":", "");
					vi = vi.replace(":", "");
					sa = sa.replace(":", "");
					dom = dom.replace(":", "");

					txtAlarma = Uri.encode(txtAlarma);

					// A day whose button is off is sent as "0", whatever its label still shows.
					// This is the same "0" convention that llenaTodo reads back.
					if (off1.getBackground() == off)
						lu = "0";
					if (off2.getBackground() == off)
						ma = "0";
					if (off3.getBackground() == off)
						mi = "0";
					if (off4.getBackground() == off)
						ju = "0";
					if (off5.getBackground() == off)
						vi = "0";
					if (off6.getBackground() == off)
						sa = "0";
					if (off7.getBackground() == off)
						dom = "0";

					/** Validaciones antes de mandar la alarma */

					if (validaNombreAlarma() && checaDias() && checaStack()
							&& verificaChecks()) {

						int diario;

						/** Flujos de las opciones */

						if (checkDiario.isChecked()) {
							diario = 1;
						} else {
							diario = 0;
						}

						Toast toast2 = Toast.makeText(getApplicationContext(),
								"Guardando Alarma...", Toast.LENGTH_SHORT);
						toast2.setGravity(Gravity.CENTER, 0, 0);
						toast2.show();

						// avenidasJuntas already has spaces written as %20 and ends with "_";
						// claveId and id are appended as received.
						String urlSetAlarma = urlGlobal
								+ "modificaPaqueteMail.php?usu="
								+ MAIL
								+ "&pass=" + PASS
								+ "&idCel="+ claveId
								+ "&nombre="+ txtAlarma
								+ "&idAlarma="+ id
								+ "&lun="+ lu
								+ "&mar="+ ma
								+ "&mier="+ mi
								+ "&juev="+ ju
								+ "&vier="+ vi
								+ "&sab="+ sa 
								+ "&dom="+ dom
								+ "&avs="+ avenidasJuntas
								+ "&diario="+ diario;
						
						// The logged copy replaces the encoded password with *** before printing.
						System.out.println("Modifica ALARMA: "
								+ urlSetAlarma.replace("&pass=" + PASS, "&pass=***"));

						// The button stays disabled while the request runs; hazLaConfirmacion
						// enables it again only on the connection error reply.
						guardar.setEnabled(false);
						hazCalifica(urlSetAlarma);

					}
				}
			}
		});

		borrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				anulaTodo();
			}
		});

		
		// Listeners de los botones directos
		btnMCiudad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deletes the stored "cerotrafico" file before restarting the app through its
				// launch intent with the current extras.
				borraURLGlobal();
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(
								getBaseContext().getPackageName());
				ponpaquete(i);
				startActivity(i);

			}
		});
		btnMBuscar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// CLEAR_TOP with SINGLE_TOP brings an existing search screen to the front instead
				// of stacking a new one above this activity.
				Intent i = new Intent(getBaseContext(), MiProyecto2Activity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});
		btnMAlarmas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This screen finishes before the alarm list is opened, so back from there does
				// not return to the edit form.
				finish();
				Intent i = new Intent(getBaseContext(), Alarmas.class);
				ponpaquete(i);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});
		btnMInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), Informacion.class);
				ponpaquete(i);
				startActivity(i);
			}
		});
		btnMActu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same relaunch as btnMCiudad, but the "cerotrafico" file is kept.
				Intent i = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(
								getBaseContext().getPackageName());
				ponpaquete(i);
				startActivity(i);
			}
		});

	}

	public void onBackPressed() {
		// Back first closes an open avenue popup; only when no popup is open does it finish the
		// activity.
		if (bandPopup == 1) {
			bandPopup = 0;
			popupWindow.dismiss();
		} else if (bandPopup == 0) {
			finish();
		}
	}

	

	public void borraURLGlobal() {
		System.out.println("borrar urlglobal");
		String FILENAME = "cerotrafico";
		deleteFile(FILENAME);
	}

	/**
	 * True when either checkbox is checked; otherwise shows a toast and returns false.
	 */
	public boolean verificaChecks() {
		boolean ok = false;
		if (checkDiario.isChecked() == true || checkRebasar.isChecked() == true) {
			ok = true;
		} else {
			Toast toast2 = Toast.makeText(getApplicationContext(),
					"Debe elegir una forma de aviso", Toast.LENGTH_SHORT);
			toast2.setGravity(Gravity.CENTER, 0, 0);
			toast2.show();
		}
		return ok;
	}

	/**
	 * Copies session and alarm data into i's extras for the target screen. aves travels in a
	 * separate Bundle that putExtras merges in.
	 */
	public void ponpaquete(Intent i) {
		Bundle b = new Bundle();
		b.putStringArray("aves", aves);
		i.putExtra("claveId", claveId);
		i.putExtra("urlGlobal", urlGlobal);
		i.putExtra("nombre", nombre);
		i.putExtra("id", id);
		i.putExtra("lunes", lunes);
		i.putExtra("martes", martes);
		i.putExtra("miercoles", miercoles);
		i.putExtra("jueves", jueves);
		i.putExtra("viernes", viernes);
		i.putExtra("sabado", sabado);
		i.putExtra("domingo", domingo);
		i.putExtra("avsJuntas", avsJuntas);
		i.putExtras(b);
	}

	public void extraePaquete() {
		Bundle b = getIntent().getExtras();
		aves = b.getStringArray("aves");
		claveId = b.getString("claveid");
		urlGlobal = b.getString("urlGlobal");
	}

	public void llenaTodo() {
		nombreAlarma.setText(nombre);
		int limiteCursor = nombreAlarma.getText().length();
		nombreAlarma.setSelection(limiteCursor);
		String[] contenidoAves;

		System.out.println("avs: " + avsJuntas);
		// split drops trailing empty strings, so "A_B_" gives ["A","B"]; an empty avsJuntas gives
		// a single empty entry.
		contenidoAves = avsJuntas.split("_");
		for (int i = 0; i < contenidoAves.length; i++) {
			avesStack.add(contenidoAves[i].toUpperCase());
			/** Actualizamos el stack */
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					R.layout.aves_stack, R.id.aves_content, avesStack);
			stack.setAdapter(arrayAdapter);
			arrayAdapter.notifyDataSetChanged();

		}

		// Any value other than "0" is treated as a time of at least two characters: insert(2, ":")
		// turns "0730" into "07:30". The field itself is overwritten, so ponpaquete later forwards
		// the colon form.
		if (!lunes.equals("0")) {
			off1.setBackgroundDrawable(on);
			lunes = new StringBuffer(lunes).insert(2, ":").toString();
			horaLun.setText(lunes);
		}
		if (!martes.equals("0")) {
			off2.setBackgroundDrawable(on);
			martes = new StringBuffer(martes).insert(2, ":").toString();
			horaMar.setText(martes);
		}
		if (!miercoles.equals("0")) {
			off3.setBackgroundDrawable(on);
			miercoles = new StringBuffer(miercoles).insert(2, ":").toString();
			horaMier.setText(miercoles);
		}
		if (!jueves.equals("0")) {
			off4.setBackgroundDrawable(on);
			jueves = new StringBuffer(jueves).insert(2, ":").toString();
			horaJue.setText(jueves);
		}
		if (!viernes.equals("0")) {
			off5.setBackgroundDrawable(on);
			viernes = new StringBuffer(viernes).insert(2, ":").toString();
			horaVie.setText(viernes);
		}
		if (!sabado.equals("0")) {
			off6.setBackgroundDrawable(on);
			sabado = new StringBuffer(sabado).insert(2, ":").toString();
			horaSab.setText(sabado);
		}
		if (!domingo.equals("0")) {
			off7.setBackgroundDrawable(on);
			domingo = new StringBuffer(domingo).insert(2, ":").toString();
			horaDom.setText(domingo);
		}

	}

	/**
	 * Unlike anulaTodo, this also unchecks both boxes, but it leaves the time labels and avenue
	 * list untouched.
	 */
	public void anulaDias() {
		off1.setBackgroundDrawable(off);
		off2.setBackgroundDrawable(off);
		off3.setBackgroundDrawable(off);
		off4.setBackgroundDrawable(off);
		off5.setBackgroundDrawable(off);
		off6.setBackgroundDrawable(off);
		off7.setBackgroundDrawable(off);

		checkDiario.setChecked(false);
		checkRebasar.setChecked(false);
	}

	public void actualizaStack() {
		// Binding a fresh ArrayAdapter over avesStack redraws the list after each change to it.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.aves_stack, R.id.aves_content, avesStack);
		stack.setAdapter(arrayAdapter);
		arrayAdapter.notifyDataSetChanged();
	}

	public void removeAll() {
		// Empties avesStack and then lowercases every aves entry, so all avenues count as not
		// added again.
		avesStack.removeAll(avesStack);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.aves_stack, R.id.aves_content, avesStack);
		stack.setAdapter(arrayAdapter);
		arrayAdapter.notifyDataSetChanged();
		for (int i = 0; i < aves.length; i++) {
			aves[i] = aves[i].toLowerCase();
		}
	}

	/**
	 * The caller has already removed avReset from avesStack; this refreshes the list and
	 * lowercases every aves entry whose upper case form equals avReset.
	 */
	public void removeAt(String avReset) {

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				R.layout.aves_stack, R.id.aves_content, avesStack);
		stack.setAdapter(arrayAdapter);
		arrayAdapter.notifyDataSetChanged();

		for (int k = 0; k < aves.length; k++) {
			if (avReset.equals(aves[k].toUpperCase())) {
				aves[k] = aves[k].toLowerCase();
			}
		}
	}

	/**
	 * Clears the whole form (days off, times hidden, avenues removed, name emptied) but leaves the
	 * checkboxes as they are; used by borrar and after a successful save reply.
	 */
	public void anulaTodo() {
		off1.setBackgroundDrawable(off);
		off2.setBackgroundDrawable(off);
		off3.setBackgroundDrawable(off);
		off4.setBackgroundDrawable(off);
		off5.setBackgroundDrawable(off);
		off6.setBackgroundDrawable(off);
		off7.setBackgroundDrawable(off);
		horaLun.setVisibility(View.INVISIBLE);
		horaMar.setVisibility(View.INVISIBLE);
		horaMier.setVisibility(View.INVISIBLE);
		horaJue.setVisibility(View.INVISIBLE);
		horaVie.setVisibility(View.INVISIBLE);
		horaSab.setVisibility(View.INVISIBLE);
		horaDom.setVisibility(View.INVISIBLE);

		removeAll();

		nombreAlarma.setText("");

	}

	/**
	 * Creates the reply callback and starts the request; any exception thrown while starting is
	 * only printed.
	 */
	public void hazCalifica(String elUrlReg) {
		try {
			comunicaConHttpEdAl com = new comunicaConHttpEdAl();
			conexionCalifica(com, elUrlReg);
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	private void conexionCalifica(final comunicaConHttpEdAl co, final String elUrlReg) {
		// HttpDame runs on a new thread so the network call stays off the UI thread; its IO and
		// API exceptions are printed there.
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					new HttpDame(elUrlReg, co);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HttpDame.ApiException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}

	/**
	 * Callback passed to HttpDame. muestraConfirmacion sends the reply text as a Message to
	 * entregaConfirmacion, so the UI work in hazLaConfirmacion runs on the main thread whatever
	 * thread calls it.
	 */
	public class comunicaConHttpEdAl {

		public void muestraConfirmacion(String respuesta) {
			try {
				String laConfirmacion = getConfirmacion(respuesta);
				Message mensaje = new Message();
				mensaje.obj = laConfirmacion;
				entregaConfirmacion.sendMessage(mensaje);

			} catch (Exception e) {
				System.out.println(e);
			}
		}

		private String getConfirmacion(String respuesta) {
			return respuesta;
		}
	}

	/**
	 * Each of the seven listeners shows its day's label, stores the pick in the shared hour and
	 * minute fields and switches the day button on; picking 7 and 5 shows "07:05".
	 */
	private TimePickerDialog.OnTimeSetListener timePickerDomingo = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			horaDom.setVisibility(View.VISIBLE);
			hour = selectedHour;
			minute = selectedMinute;

			horaDom.setText(new StringBuilder().append(pad(hour)).append(":")
					.append(pad(minute)));
			off7.setBackgroundDrawable(on);

		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerSabado = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			horaSab.setVisibility(View.VISIBLE);
			hour = selectedHour;
			minute = selectedMinute;

			horaSab.setText(new StringBuilder().append(pad(hour)).append(":")
					.append(pad(minute)));
			off6.setBackgroundDrawable(on);

		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerViernes = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			horaVie.setVisibility(View.VISIBLE);
			hour = selectedHour;
			minute = selectedMinute;

			horaVie.setText(new StringBuilder().append(pad(hour)).append(":")
					.append(pad(minute)));
			off5.setBackgroundDrawable(on);

		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerJueves = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			horaJue.setVisibility(View.VISIBLE);
			hour = selectedHour;
			minute = selectedMinute;

			horaJue.setText(new StringBuilder().append(pad(hour)).append(":")
					.append(pad(minute)));
			off4.setBackgroundDrawable(on);

		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerMiercoles = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			horaMier.setVisibility(View.VISIBLE);
			hour = selectedHour;
			minute = selectedMinute;

			horaMier.setText(new StringBuilder().append(pad(hour)).append(":")
					.append(pad(minute)));
			off3.setBackgroundDrawable(on);

		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerMartes = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			horaMar.setVisibility(View.VISIBLE);
			hour = selectedHour;
			minute = selectedMinute;

			horaMar.setText(new StringBuilder().append(pad(hour)).append(":")
					.append(pad(minute)));
			off2.setBackgroundDrawable(on);

		}
	};

	private TimePickerDialog.OnTimeSetListener timePickerLunes = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			horaLun.setVisibility(View.VISIBLE);
			hour = selectedHour;
			minute = selectedMinute;

			horaLun.setText(new StringBuilder().append(pad(hour)).append(":")
					.append(pad(minute)));
			off1.setBackgroundDrawable(on);

		}
	};

	/**
	 * Activity keeps a managed dialog per id after it is first created, so hour and minute only
	 * set a day's starting time the first time that picker opens. false selects 12-hour display,
	 * but the listener still receives hours 0–23. An unknown id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DOMINGO:
			return new TimePickerDialog(this, timePickerDomingo, hour, minute,
					false);

		case TIME_SABADO:
			return new TimePickerDialog(this, timePickerSabado, hour, minute,
					false);

		case TIME_VIERNES:
			return new TimePickerDialog(this, timePickerViernes, hour,
					minute, false);

		case TIME_JUEVES:
			return new TimePickerDialog(this, timePickerJueves, hour, minute,
					false);

		case TIME_MIERCOLES:
			return new TimePickerDialog(this, timePickerMiercoles, hour,
					minute, false);

		case TIME_MARTES:
			return new TimePickerDialog(this, timePickerMartes, hour, minute,
					false);

		case TIME_LUNES:
			return new TimePickerDialog(this, timePickerLunes, hour, minute,
					false);
		}
		return null;
	}

	/**
	 * checaDias() valida que se hayan seleccionado al menos un día antes de
	 * mandar la alarma.
	 * 
	 * @return true = Al menos se seleccionó un día false = No se seleccionó
	 *         ningún día
	 */

	public boolean checaDias() {
		boolean ok = false;
		// A day counts as selected only when its background is the on instance; the toast appears
		// when all seven are off.
		if (off1.getBackground() != on && off2.getBackground() != on
				&& off3.getBackground() != on && off4.getBackground() != on
				&& off5.getBackground() != on && off6.getBackground() != on
				&& off7.getBackground() != on) {
			Toast toast2 = Toast.makeText(getApplicationContext(),
					"Debe seleccionar al menos un dia.", Toast.LENGTH_SHORT);
			toast2.setGravity(Gravity.CENTER, 0, 0);
			toast2.show();
		} else {
			ok = true;
		}
		return ok;
	}

	/**
	 * checaStack() valida que se hayan seleccionado al menos una avenida en el
	 * stack antes de mandar la alarma.
	 * 
	 * @return true = Al menos se agrego una avenida false = No se agrego ninguna
	 *         avenida
	 */

	public boolean checaStack() {
		boolean ok = false;
		// Counts the stack ListView's child row views; with at least one avenue shown this is
		// positive.
		int numDeAvenidas = stack.getChildCount();
		if (numDeAvenidas > 0) {
			ok = true;
		} else {
			Toast toast2 = Toast.makeText(getApplicationContext(),
					"Debe agregar al menos una avenida.", Toast.LENGTH_SHORT);
			toast2.setGravity(Gravity.CENTER, 0, 0);
			toast2.show();
		}
		return ok;
	}

	/**
	 * Two-digit padding: pad(5) gives "05" and pad(30) gives "30"; picker values are 0–23 for
	 * hours and 0–59 for minutes.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * validaNombreAlarma() valida que el EditText "nombreAlarma" no esté vacío.
	 * 
	 * @return true = El EditText no está vacío false= El EditText está vacío
	 */

	public boolean validaNombreAlarma() {
		boolean ok = false;
		String texto = nombreAlarma.getText().toString();
		// Only the exact empty string fails, so a name made only of spaces passes.
		if (texto.equals("")) {
			ok = false;
			Toast toast2 = Toast.makeText(getApplicationContext(),
					"Debe ingresar un nombre para la alarma",
					Toast.LENGTH_SHORT);
			toast2.setGravity(Gravity.CENTER, 0, 0);
			toast2.show();
		} else {
			ok = true;
		}
		return ok;
	}

	public boolean yaSeAgrego(String unaMas) {
		int numDeAvenidas;
		boolean ok = false;
		// se cuentan todas las avenidas agregadas, no solo las visibles
		numDeAvenidas = avesStack.size();
		String[] agregadas = new String[numDeAvenidas];
		for (int i = 0; i < numDeAvenidas; i++) { /* Recorrer el stack */
			System.out.println(stack.getAdapter().getItem(i));
			// The list adapter wraps avesStack, so position i here is the same entry as avesStack
			// index i.
			agregadas[i] = stack.getAdapter().getItem(i).toString();
		}
		for (String s : agregadas) {
			// The comparison ignores case, so "Av Uno" matches a stored "AV UNO".
			if (s.equalsIgnoreCase(unaMas)) {
				ok = true;
			}
		}
		return ok;
	}

	public String juntaLasAvenidas() {
		int numDeAvenidas;
		// se cuentan todas las avenidas agregadas, no solo las visibles
		numDeAvenidas = avesStack.size();
		String[] agregadas = new String[numDeAvenidas];
		System.out.println("Hay " + numDeAvenidas + " avenidas agregadas");
		avenidasJuntas = "";
		for (int i = 0; i < numDeAvenidas; i++) {
			agregadas[i] = stack.getAdapter().getItem(i).toString();
			// Only spaces are escaped, and each name gets a trailing "_": ["AV UNO","SUR"] gives
			// "AV%20UNO_SUR_". The result is also kept in the avenidasJuntas field.
			agregadas[i] = agregadas[i].replace(" ", "%20");
			System.out.println("av " + i + " " + agregadas[i]);
			avenidasJuntas = avenidasJuntas + agregadas[i] + "_";
		}
		System.out.println("Valor de a = " + avenidasJuntas);
		return avenidasJuntas;
	}

	public String buscaUserYPass() {
		// Reads the private file "ALARMA" one byte at a time and casts each byte to char, so only
		// single-byte text comes back unchanged. Any exception, such as a missing file, returns
		// whatever was read so far, or "" if nothing was.
		String FILENAME = "ALARMA";
		String res;
		String contenido = "";
		StringBuffer fileContent;
		try {
			fileContent = new StringBuffer("");
			FileInputStream fis = openFileInput(FILENAME);
			while (true) {
				int ch = fis.read();
				if (ch == -1) {
					break;
				}
				fileContent.append((char) ch);
				res = new String(fileContent);
				contenido = res;
			}
			fis.close();
			return contenido;
		} catch (Exception e) {

		}
		return contenido;
	}
	
	private void hazLaConfirmacion(String confir) {
		Toast toast2 = Toast.makeText(getApplicationContext(), confir,
				Toast.LENGTH_SHORT);
		// The server's reply text is shown as it arrives.
		toast2.setGravity(Gravity.CENTER, 0, 0);
		toast2.show();
		// sin conexión la alarma se queda en pantalla para guardarla otra vez
		if (confir.equals(" Error de conexi\u00f3n.")) {
			guardar.setEnabled(true);
			return;
		}
		// Any reply other than the connection error counts as success: the form is cleared and the
		// screen closes.
		anulaTodo();
		finish();
	}
	
	
}
