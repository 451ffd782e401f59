/*
 * Edits an existing alarm: onCreate reads the alarm's name, per-day times and avenues from the
 * launching Intent, then fills the form through llenaTodo. Each day toggle opens a time dialog;
 * its listener writes "HH:MM" into that day's field. The avenue list lives in avesStack, and the
 * aves array marks each avenue as added by upper-casing it and as removed by lower-casing it.
 * Saving reads credentials from the private file "ALARMA", checks the name, the days and the
 * avenues, builds a GET URL with every field and hands it to hazCalifica before closing the
 * screen. A Handler field turns a text message into a toast and then closes the activity.
 */
package mi.paquete1;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.FileInputStream;
import java.util.ArrayList;

public class DetalleAlarma extends Activity {
	/**
	 * Every avenue name passed in by the caller. An entry in upper case is currently in the stack,
	 * and one in lower case is not; removeAll, removeAt and the popup keep this marking in step
	 * with avesStack.
	 */
	String[] aves;
	String urlGlobal;
	String claveId; 
	String viernes, sabado, domingo, lunes, martes, miercoles, jueves;
    	ListView stack; 
    	/**
    	 * Backing list for the ListView. Every adapter built in this class wraps this same list,
    	 * so it must be changed before the adapter is rebuilt.
    	 */
    	ArrayList<String> avesStack = new ArrayList<String>();
    	public static TextView[] labels;
    	public static paqueteAvenida[] avs;
	public static TableRow[] rows;
	Button atras, limpiar, agregar, guardar;
	
	EditText nombreAlarma, horaLun, horaMar, horaMier, horaJue, horaVie, horaSab, horaDom;
	ToggleButton swLun, swMar, swMier, swJue, swVier, swSab, swDom;
	TextView lun, mar, mie, jue, vie, sab, dom, hlun, hmar, hmie, hjue, hvie, hsab, hdom, nomAla, selDia, selAve;
	static TableLayout tablaAvs;
	LinearLayout mLayout, avLayout;
	ScrollView scroll;
	TextView addAvenida;
	RelativeLayout dias;
	ArrayAdapter<String> adaptador;
	Typeface font;
	TimePicker timeSelected;
	String nombre, id, edo, avsJuntas, avenidasJuntas;
	
	/**
	 * One hour and minute pair shared by all seven time listeners; it holds the last time picked
	 * on any day.
	 */
	private int hour;
    private int minute;
	/**
	 * Distinct dialog ids passed to showDialog by the toggles and matched in onCreateDialog; any
	 * new day dialog needs an id that no other case uses.
	 */
	static final int TIME_DOMINGO = 993;
	static final int TIME_SABADO = 994;
	static final int TIME_VIERNES = 995;
	static final int TIME_JUEVES = 996;
	static final int TIME_MIERCOLES = 997;
	static final int TIME_MARTES = 998;
	static final int TIME_LUNES = 999;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // All of these extras must be present: claveId and each day string are dereferenced below.
	    // A day string of "0" means the day is off; otherwise it is the time as digits, such as
	    // "0730".
	    Bundle b = getIntent().getExtras();
		aves = b.getStringArray("aves");
		claveId = b.getString("claveId");
		urlGlobal = b.getString("urlGlobal");
		// Spaces are removed from the device key because it is later concatenated into the URL
		// without encoding.
		claveId = claveId.replace(" ", "");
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
	    setContentView(R.layout.main_editar_alarma);
	    dias = (RelativeLayout) findViewById(R.id.scene_layoutEd);
	    font = Typeface.createFromAsset(getAssets(), "museo_300_regular.ttf");
	    nombreAlarma = (EditText) findViewById(R.id.set_nombre_alarmaEdOld);
	    horaLun = (EditText) findViewById(R.id.hora_lunesEdOld);
	    horaMar = (EditText) findViewById(R.id.hora_martesEdOld);
	    horaMier = (EditText) findViewById(R.id.hora_miercolesEdOld);
	    horaJue = (EditText) findViewById(R.id.hora_juevesEdOld);
	    horaVie = (EditText) findViewById(R.id.hora_viernesEdOld);
	    horaSab = (EditText) findViewById(R.id.hora_sabadoEdOld);
	    horaDom = (EditText) findViewById(R.id.hora_domingoEdOld);
	    lun = (TextView) findViewById(R.id.textLunesEdOld);
	    mar = (TextView) findViewById(R.id.textMartesEdOld);
	    mie = (TextView) findViewById(R.id.textMierEdOld);
	    jue = (TextView) findViewById(R.id.textJuevesEdOld);
	    vie = (TextView) findViewById(R.id.textViernesEdOld);
	    sab = (TextView) findViewById(R.id.textSabadoEdOld);
	    dom = (TextView) findViewById(R.id.textDomingoEdOld);
		hlun = (TextView) findViewById(R.id.textvLunesEdOld);
		hmar = (TextView) findViewById(R.id.textvMartesEdOld);
		hmie = (TextView) findViewById(R.id.textvMiercEdOld);
		hjue = (TextView) findViewById(R.id.textvJuevEdOld);
		hvie = (TextView) findViewById(R.id.textvVierEdOld);
		hsab = (TextView) findViewById(R.id.textvSabaEdOld);
		hdom = (TextView) findViewById(R.id.textvDomingoEdOld);
		nomAla = (TextView) findViewById(R.id.nomAlaEdOld);
		selDia = (TextView) findViewById(R.id.selDiaEdOld);
		selAve = (TextView) findViewById(R.id.selAveEdOld);
		swLun = (ToggleButton) findViewById(R.id.on_off_lunesEd);
		swMar = (ToggleButton) findViewById(R.id.on_off_martesEd);
		swMier = (ToggleButton) findViewById(R.id.on_off_miercolesEd);
		swJue = (ToggleButton) findViewById(R.id.on_off_juevesEd);
		swVier = (ToggleButton) findViewById(R.id.on_off_viernesEd);
		swSab = (ToggleButton) findViewById(R.id.on_off_sabadoEd);
		swDom = (ToggleButton) findViewById(R.id.on_off_domingoEd);
		timeSelected = (TimePicker) findViewById(R.id.timePickerEd);
		stack = (ListView)findViewById(R.id.listViewAvesAgregadasDTOld);
		agregar = (Button) findViewById(R.id.btnAddEdOld);
		limpiar = (Button) findViewById(R.id.btnLimpiarEdOld);
		atras = (Button) findViewById(R.id.btnBackAlarmEdOld);
		guardar = (Button) findViewById(R.id.btnGuardarAlarmaEdOld);
	    // These three calls need the views found above. llenaTodo must run after anulaDias and
	    // ponEstilo and before the listeners, so loading the saved values fires no click handlers.
	    ponEstilo();
	    anulaDias();
	    llenaTodo();
	    // Checking a day opens its time dialog. Unchecking it clears the time, and saving sends a
	    // cleared time as "0".
	    swLun.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		if (swLun.isChecked()) {
	    			showDialog(TIME_LUNES);
	    		} else {
	    			horaLun.setText("");
	    			horaLun.setKeyListener(null);
	    		}
	    	}
	    });
	    swMar.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		if (swMar.isChecked()) {
	    			showDialog(TIME_MARTES);
	    		} else {
	    			horaMar.setText("");
	    		}
	    	}
	    });
	    swMier.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		if (swMier.isChecked()) {
	    			showDialog(TIME_MIERCOLES);
	    		} else {
	    			horaMier.setText("");
	    		}
	    	}
	    });
	    swJue.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		if (swJue.isChecked()) {
	    			showDialog(TIME_JUEVES);
	    		} else {
	    			horaJue.setText("");
	    		}
	    	}
	    });
	    swVier.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		if (swVier.isChecked()) {
	    			showDialog(TIME_VIERNES);
	    		} else {
	    			horaVie.setText("");
	    		}
	    	}
	    });
	    swSab.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		if (swSab.isChecked()) {
	    			showDialog(TIME_SABADO);
	    		} else {
	    			horaSab.setText("");
	    		}
	    	}
	    });
	    swDom.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		if (swDom.isChecked()) {
	    			showDialog(TIME_DOMINGO);
	    		} else {
	    			horaDom.setText("");
	    		}
	    	}
	    });
	    // The row is taken out of avesStack first. removeAt then rebuilds the adapter and
	    // lower-cases the matching aves entry, so the avenue counts as not added again.
	    stack.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String aveReset = avesStack.get(position);
				avesStack.remove(position);
				removeAt(aveReset);
			}
			});
	    limpiar.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		removeAll();
	    	}
	    });
	    // A new popup is inflated on every press, with one clickable TextView per avenue. Tapping
	    // an avenue not yet in the stack upper-cases its aves entry, adds it, refreshes the list
	    // and closes the popup. Tapping one already present does nothing and leaves the popup
	    // open.
	    agregar.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    			LayoutInflater layoutInflater 
		              	= (LayoutInflater)getBaseContext()
		                 .getSystemService(LAYOUT_INFLATER_SERVICE);  
		  		View popupView = layoutInflater.inflate(R.layout.popup_avenidas, null);  
		  		final PopupWindow popupWindow = new PopupWindow(
		                popupView, 
		                LayoutParams.WRAP_CONTENT,  
		                LayoutParams.WRAP_CONTENT);  
		  		LinearLayout llAvenidas = (LinearLayout) popupView.findViewById(R.id.LLAV);
		  		for (int i=0; i<aves.length; i++) {
		  			final int j = i;
		  			final TextView t = new TextView(getApplicationContext());
		  			t.setTextColor(Color.BLACK);
		  			t.setText(aves[i]);
		  			t.setTypeface(font);
		  			llAvenidas.addView(t);
		  			t.setOnClickListener(new View.OnClickListener() {
		  				public void onClick(View v) {
		  					String avenida = (String) t.getText();
		  					if (!yaSeAgrego(avenida)) {
		  						aves[j] = aves[j].toUpperCase();
		  						avesStack.add(avenida.toUpperCase());
		  						actualizaStack();
			  					popupWindow.dismiss();
		  					}
		  				}
		  			});
		  		}
		  		// The popup is anchored to the days layout, shifted 50 pixels right and down.
		  		popupWindow.showAsDropDown(dias, 50, 50);
	    	}
	    });
	    guardar.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		String horaVacia = "";
	    		String avenidasJuntas = juntaLasAvenidas();
	    		// An empty result means the credentials file is missing or unreadable, so the save
	    		// stops before any URL is built.
	    		if (buscaUserYPass().equals("")) {
	    			Toast.makeText(getApplicationContext(), "Debe iniciar sesi\u00f3n para poder modificar alarmas", Toast.LENGTH_SHORT).show();
	    			return;
	    		}
	    		// The file holds "mail,password". Only the first two comma-separated fields are
	    		// used, and each is URL-encoded.
	    		String[] contenido = buscaUserYPass().split(",");
	    		String MAIL = Uri.encode(contenido[0]);
	    		String PASS = Uri.encode(contenido[1]);
	    		String txtAlarma = nombreAlarma.getText().toString();
	    		String txtLun = horaLun.getText().toString();
	    		String txtMar = horaMar.getText().toString();
	    		String txtMier = horaMier.getText().toString();
	    		String txtJue = horaJue.getText().toString();
	    		String txtVie = horaVie.getText().toString();
	    		String txtSab = horaSab.getText().toString();
	    		String txtDom = horaDom.getText().toString();
	    		// Times are sent as digits only: "07:30" becomes "0730". An empty day field
	    		// becomes "0" just below, the same value llenaTodo treats as off.
	    		txtLun = txtLun.replace(":", "");
	    		txtMar = txtMar.replace(":", "");
	    		txtMier = txtMier.replace(":", "");
	    		txtJue = txtJue.replace(":", "");
	    		txtVie = txtVie.replace(":", "");
	    		txtSab = txtSab.replace(":", "");
	    		txtDom = txtDom.replace(":", "");
	    		txtAlarma = Uri.encode(txtAlarma);
	    		if (txtLun.equals(horaVacia)) {
	    			txtLun = "0";
	    		}
	    		if (txtMar.equals(horaVacia)) {
	    			txtMar = "0";
	    		}
	    		if (txtMier.equals(horaVacia)) {
	    			txtMier = "0";
	    		}
	    		if (txtJue.equals(horaVacia)) {
	    			txtJue = "0";
	    		}
	    		if (txtVie.equals(horaVacia)) {
	    			txtVie = "0";
	    		}
	    		if (txtSab.equals(horaVacia)) {
	    			txtSab = "0";
	    		}
	    		if (txtDom.equals(horaVacia)) {
	    			txtDom = "0";
	    		}
	    		
	    		// The checks run left to right and && stops at the first failure, so only that
	    		// check's toast is shown.
	    		if ((validaNombreAlarma()) && (checaDias()) && (checaStack())) {
	    			Toast toast2 = Toast.makeText(getApplicationContext(), "Guardando Alarma...",
		    				Toast.LENGTH_SHORT);
	    	        toast2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
	    	        toast2.show();
		    	    // Name, mail and password are URL-encoded. The time fields are digits only,
		    	    // and in the avenue list only spaces are escaped, by juntaLasAvenidas.
		    	    String urlModificaAlarma = urlGlobal+"modificaPaqueteMail.php?usu="+MAIL+"&pass="+PASS+"&idCel="+claveId+"&nombre="+txtAlarma+"&idAlarma="+id+
	    			    	"&lun="+txtLun+"&mar="+txtMar+"&mier="+txtMier+"&juev="+txtJue+"&vier="+txtVie+"&sab="+txtSab+"&dom="+txtDom+"&avs="+avenidasJuntas;
		    	    // the password is masked before logging
		    	    System.out.println("SET ALARMA: "+urlModificaAlarma.replace("&pass="+PASS, "&pass=***"));
		    	    // The request is handed off and the activity finishes at once, without waiting
		    	    // for a reply.
		    	    hazCalifica(urlModificaAlarma);
		    	    finish();
		    	    
	    		} 
	    	}
	    });
	    // Closes this screen and reopens the alarm list, passing back the avenue array, device key
	    // and base URL it needs.
	    atras.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		finish();
	    		Intent i = new Intent(getBaseContext(), VerAlarmas.class);
	    		Bundle b = new Bundle();
				b.putStringArray("aves", aves);
				i.putExtra("claveId", claveId);
				i.putExtra("urlGlobal", urlGlobal);
				i.putExtras(b);
				startActivity(i);
	    	}
	    });
	}

	/**
	 * Applies the font loaded in onCreate, so it must run after font and all these views are
	 * assigned.
	 */
	public void ponEstilo() {
		horaLun.setTypeface(font);
		horaMar.setTypeface(font);
		horaMier.setTypeface(font);
		horaJue.setTypeface(font);
		horaVie.setTypeface(font);
		horaSab.setTypeface(font);
		horaDom.setTypeface(font);
		nombreAlarma.setTypeface(font);
		lun.setTypeface(font);
		mar.setTypeface(font);
		mie.setTypeface(font);
		jue.setTypeface(font);
		vie.setTypeface(font);
		sab.setTypeface(font);
		dom.setTypeface(font);
		hlun.setTypeface(font);
		hmar.setTypeface(font);
		hmie.setTypeface(font);
		hjue.setTypeface(font);
		hvie.setTypeface(font);
		hsab.setTypeface(font);
		hdom.setTypeface(font);
		swLun.setTypeface(font);
		swMar.setTypeface(font);
		swMier.setTypeface(font);
		swJue.setTypeface(font);
		swVier.setTypeface(font);
		swSab.setTypeface(font);
		swDom.setTypeface(font);
		agregar.setTypeface(font);
		limpiar.setTypeface(font);
		atras.setTypeface(font);
		guardar.setTypeface(font);
		nomAla.setTypeface(font);
		selDia.setTypeface(font);
		selAve.setTypeface(font);
	}

	// Rebinds the list to the current stack of added avenues
	public void actualizaStack() {
    		final ArrayAdapter<String> arrayAdapter = 
    				new ArrayAdapter<String>(this, R.layout.aves_stack, R.id.aves_content, avesStack);
    			stack.setAdapter(arrayAdapter);
    		    arrayAdapter.notifyDataSetChanged();
    }

	/**
	 * Empties the stack and lower-cases every aves entry, which marks all avenues as not added so
	 * the popup accepts them again.
	 */
	public void removeAll() {
			avesStack.removeAll(avesStack);
    		final ArrayAdapter<String> arrayAdapter = 
    				new ArrayAdapter<String>(this, R.layout.aves_stack, R.id.aves_content, avesStack);
    			stack.setAdapter(arrayAdapter);
    		    arrayAdapter.notifyDataSetChanged();
    		    for (int i=0; i<aves.length; i++) {
    		    	aves[i] = aves[i].toLowerCase();
    		    }
	}

	/**
	 * The caller has already removed the item from avesStack. This rebinds the list and
	 * lower-cases any aves entry whose upper-case form equals the removed text.
	 */
	public void removeAt(String avReset) {
		final ArrayAdapter<String> arrayAdapter = 
				new ArrayAdapter<String>(this, R.layout.aves_stack, R.id.aves_content, avesStack);
			stack.setAdapter(arrayAdapter);
		    arrayAdapter.notifyDataSetChanged();
		    for (int k=0; k<aves.length; k++) {
		    	if (avReset.equals(aves[k].toUpperCase())) {
			    	aves[k] = aves[k].toLowerCase();
			    }
		    }
	}

	/**
	 * With no key listener the time fields cannot be typed into, so a time can only come from the
	 * pickers.
	 */
	public void anulaDias() {
		horaLun.setKeyListener(null);
		horaMar.setKeyListener(null);
		horaMier.setKeyListener(null);
		horaJue.setKeyListener(null);
		horaVie.setKeyListener(null);
		horaSab.setKeyListener(null);
		horaDom.setKeyListener(null);
	}

	/**
	 * Copies the Intent values into the form and places the cursor at the end of the name.
	 */
	public void llenaTodo() {
		nombreAlarma.setText(nombre);
		nombreAlarma.setSelection(nombreAlarma.getText().length());
		System.out.println("avs: "+avsJuntas);
		// The saved avenues are joined with "_". "A_B_" gives two entries because split drops
		// trailing empty strings, while an empty string gives one empty entry.
		String[] contenidoAves = avsJuntas.split("_");
		for (int i = 0; i<contenidoAves.length; i++) {
			avesStack.add(contenidoAves[i].toUpperCase());
			// The adapter is rebuilt on each pass; only the one made after the last add stays
			// bound.
			final ArrayAdapter<String> arrayAdapter = 
    		new ArrayAdapter<String>(this, R.layout.aves_stack, R.id.aves_content, avesStack);
				stack.setAdapter(arrayAdapter);
			    arrayAdapter.notifyDataSetChanged();
		}
		if (!lunes.equals("0")) {
			swLun.setChecked(true);
			// The day value must have at least two characters. A colon is inserted at index 2, so
			// "0730" becomes "07:30", the format the time listeners also produce.
			lunes = new StringBuffer(lunes).insert(2, ":").toString();
			horaLun.setText(lunes);
		}
		if (!martes.equals("0")) {
			swMar.setChecked(true);
			martes = new StringBuffer(martes).insert(2, ":").toString();
			horaMar.setText(martes);
		}
		if (!miercoles.equals("0")) {
			swMier.setChecked(true);
			miercoles = new StringBuffer(miercoles).insert(2, ":").toString();
			horaMier.setText(miercoles);
		}
		if (!jueves.equals("0")) {
			swJue.setChecked(true);
			jueves = new StringBuffer(jueves).insert(2, ":").toString();
			horaJue.setText(jueves);
		}
		if (!viernes.equals("0")) {
			swVier.setChecked(true);
			viernes = new StringBuffer(viernes).insert(2, ":").toString();
			horaVie.setText(viernes);
		}
		if (!sabado.equals("0")) {
			swSab.setChecked(true);
			sabado = new StringBuffer(sabado).insert(2, ":").toString();
			horaSab.setText(sabado);
		}
		if (!domingo.equals("0")) {
			swDom.setChecked(true);
			domingo = new StringBuffer(domingo).insert(2, ":").toString();
			horaDom.setText(domingo);
		}
	}

	/**
	 * Any exception while setting up the request is printed and swallowed, so the save click still
	 * finishes the activity.
	 */
	public void hazCalifica(String elUrlReg) {
		try {
			final String urlSetRegistro = elUrlReg;
			final comunicaConHttpEdAl com = new comunicaConHttpEdAl();
			conexionCalifica(com, urlSetRegistro);
		}catch (Exception e) {
			System.out.println(e);
		}
	}

	// The worker thread does not send the request
	private void conexionCalifica(comunicaConHttpEdAl co, String elUrlReg) {
    	final comunicaConHttpEdAl conecta = co;
        Thread thread = new Thread(new Runnable(){
        	public void run() {
        		comunicaConHttpEdAl al = conecta;
        	}
    	});
    	thread.start();		
	}

	/**
	 * Helper whose muestraConfirmacion passes the reply text, unchanged by getConfirmacion, to the
	 * entregaConfirmacion handler in a Message. The toast therefore runs on the handler's thread.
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
	// Create a message handling object as an anonymous class.
	private final Handler entregaConfirmacion = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		// The message object must be a String. hazLaConfirmacion shows it and then closes the
		// activity.
		String confir = (String)msg.obj;
		hazLaConfirmacion(confir);
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
	// Called through showDialog with one of the seven ids. The Activity keeps the dialog built for
	// each id, so hour and minute set the initial time only the first time that day's dialog is
	// built. Any other id returns null.
	switch (id) {
		case TIME_DOMINGO:
			return new TimePickerDialog(this,
		    timePickerDomingo, hour, minute,false);
		case TIME_SABADO:
			return new TimePickerDialog(this,
			timePickerSabado, hour, minute,false);
		case TIME_VIERNES:
			return new TimePickerDialog(this,
			timePickerViernes, hour, minute,false);
		case TIME_JUEVES:
			return new TimePickerDialog(this,
			timePickerJueves, hour, minute,false);
		case TIME_MIERCOLES:
			return new TimePickerDialog(this,
			timePickerMiercoles, hour, minute,false);
		case TIME_MARTES:
			return new TimePickerDialog(this,
			timePickerMartes, hour, minute,false);
		case TIME_LUNES:
			return new TimePickerDialog(this,
				timePickerLunes, hour, minute,false);
		}
		return null;
	}
	private TimePickerDialog.OnTimeSetListener timePickerLunes = 
		new TimePickerDialog.OnTimeSetListener() {
			// Stores the choice in the shared hour and minute and writes zero-padded text, for
			// example 7 and 5 become "07:05".
			public void onTimeSet(TimePicker view, int selectedHour,int selectedMinute) {
				hour = selectedHour;
				minute = selectedMinute;
				horaLun.setText(new StringBuilder().append(pad(hour))
				.append(":").append(pad(minute)));
		}
	};
	private TimePickerDialog.OnTimeSetListener timePickerMartes = 
			new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int selectedHour,int selectedMinute) {
					hour = selectedHour;
					minute = selectedMinute;
					horaMar.setText(new StringBuilder().append(pad(hour))
					.append(":").append(pad(minute)));
			}
	};
	private TimePickerDialog.OnTimeSetListener timePickerMiercoles = 
			new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int selectedHour,int selectedMinute) {
					hour = selectedHour;
					minute = selectedMinute;
					horaMier.setText(new StringBuilder().append(pad(hour))
					.append(":").append(pad(minute)));
			}
	};
	private TimePickerDialog.OnTimeSetListener timePickerJueves = 
			new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int selectedHour,int selectedMinute) {
					hour = selectedHour;
					minute = selectedMinute;
					horaJue.setText(new StringBuilder().append(pad(hour))
					.append(":").append(pad(minute)));
			}
	};
	private TimePickerDialog.OnTimeSetListener timePickerViernes = 
			new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int selectedHour,int selectedMinute) {
					hour = selectedHour;
					minute = selectedMinute;
					horaVie.setText(new StringBuilder().append(pad(hour))
					.append(":").append(pad(minute)));
			}
	};
	private TimePickerDialog.OnTimeSetListener timePickerSabado = 
			new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int selectedHour,int selectedMinute) {
					hour = selectedHour;
					minute = selectedMinute;
					horaSab.setText(new StringBuilder().append(pad(hour))
					.append(":").append(pad(minute)));
			}
	};
	private TimePickerDialog.OnTimeSetListener timePickerDomingo = 
			new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int selectedHour,int selectedMinute) {
					hour = selectedHour;
					minute = selectedMinute;
					horaDom.setText(new StringBuilder().append(pad(hour))
					.append(":").append(pad(minute)));
			}
	};
	/**
	 * Left-pads values below 10 with one zero: pad(3) gives "03" and pad(12) gives "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
	/**
	 * Only the exact empty string is rejected, so a name made of spaces passes.
	 */
	public boolean validaNombreAlarma() {
		boolean ok;
		if (nombreAlarma.getText().toString().equals("")) {
			ok = false;
			Toast toast2 = Toast.makeText(getApplicationContext(), "Debe ingresar un nombre para la alarma",
                	Toast.LENGTH_SHORT);
            toast2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast2.show();
		} else {
			ok = true;
		}
		return ok;
	}

	/**
	 * Returns true when at least one of the seven day toggles is checked; otherwise it shows a
	 * toast and returns false.
	 */
	public boolean checaDias() {
		boolean ok = false;
		if ((!swLun.isChecked()) && (!swMar.isChecked()) && (!swMier.isChecked())
				&& (!swJue.isChecked()) && (!swVier.isChecked()) && (!swSab.isChecked()) && (!swDom.isChecked())) {
			Toast toast2 = Toast.makeText(getApplicationContext(), "Debe seleccionar al menos un dia.",
                Toast.LENGTH_SHORT);
            toast2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast2.show();
		}
		else {
			ok = true;
		}
		return ok;
		}

	public boolean checaStack() {
		boolean ok = false;
		// Counts the child views the ListView currently holds, not the size of avesStack.
		int numDeAvenidas = stack.getChildCount();
    	if (numDeAvenidas > 0) {
			ok = true;
		} else {
			Toast toast2 = Toast.makeText(getApplicationContext(), "Debe agregar al menos una avenida.",
	                Toast.LENGTH_SHORT);
	            toast2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
	            toast2.show();
		}
    	return ok;
	}

	/**
	 * Reads each item back through the list's adapter, so it relies on the adapter wrapping
	 * avesStack. The candidate is upper-cased before the comparison, and every item is checked
	 * with no early exit.
	 */
	public boolean yaSeAgrego(String unaMas) {
		boolean ok = false;
		int numDeAvenidas = avesStack.size();
		String[] agregadas = new String[numDeAvenidas];
		for (int i = 0; i<numDeAvenidas; i++) {
			agregadas[i] = stack.getAdapter().getItem(i).toString();
		}
		for (String s : agregadas) {
			if (s.equals(unaMas.toUpperCase())) {
				ok = true;
			} 
		}
		return ok; 
	}

	/**
	 * Joins the adapter's items with a trailing "_" after each and escapes spaces as %20: "A B"
	 * and "C" give "A%20B_C_". An empty stack gives "".
	 */
	public String juntaLasAvenidas() {
		int numDeAvenidas = avesStack.size();
		String[] agregadas = new String[numDeAvenidas];
		System.out.println("Hay "+numDeAvenidas+" avenidas agregadas");
		// The avenidasJuntas field is reset, so repeated saves don't append to the previous
		// result.
		avenidasJuntas = "";
		for (int i = 0; i<numDeAvenidas; i++) {
			agregadas[i] = stack.getAdapter().getItem(i).toString();
			agregadas[i] = agregadas[i].replace(" ", "%20");
			System.out.println("av "+i+" "+agregadas[i]);
			avenidasJuntas = avenidasJuntas + agregadas[i]+"_";
		}
		System.out.println("Valor de a = "+avenidasJuntas);
		return avenidasJuntas;
	}
	/**
	 * Reads the private file "ALARMA" one byte at a time, turning each byte into a char. If the
	 * file is missing or any read fails, it returns the empty string.
	 */
	public String buscaUserYPass() {
		String FILENAME = "ALARMA";
		String contenido = "";
		try {
		      StringBuffer fileContent = new StringBuffer("");
		      FileInputStream fis = openFileInput(FILENAME);
		     
		      while (true) {
		    	  int ch = fis.read();
		    	  if (ch != -1) {
		    		  fileContent.append((char)ch);
		    	  } else {
		    		  break;
		    	  }
	    	  }
	    	  fis.close();
	    	  contenido = new String (fileContent);
	    	  return contenido;
	    } catch (Exception e) {
	    }
	    return contenido;
	}
	/**
	 * Shows the reply text centred and then closes the activity.
	 */
	private void hazLaConfirmacion(String confir) {
		Toast toast2 = Toast.makeText(getApplicationContext(), confir,
                Toast.LENGTH_SHORT);
        toast2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast2.show();
        finish();
	}
}
