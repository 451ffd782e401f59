/*
 * Activity screen for building a new alarm from its parts: the user turns on week days and picks a
 * time for each, chooses avenues from a popup into a list, names the alarm and picks one of two
 * notice modes, then saves. Saving sends everything as query parameters of one GET URL. The
 * request runs on a background thread through HttpDame. Its answer comes back through
 * comunicaConHttpAl into a main-thread Handler, which either re-enables saving or clears the form
 * and closes. A day's on/off state is the identity of the Drawable set as its button background.
 * Avenues chosen in the aves array are marked by uppercasing them. sacaBundles must run before any
 * listener uses aves, claveId or urlGlobal.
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

public class NuevaAlarmaEstiloNuevo extends Activity {
	
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog, one per week day; they only
	 * need to be distinct.
	 */
	static final int TIME_DOMINGO = 993;
	static final int TIME_JUEVES = 996;
	static final int TIME_LUNES = 999;
	static final int TIME_MARTES = 998;
	static final int TIME_MIERCOLES = 997;
	static final int TIME_SABADO = 994;
	static final int TIME_VIERNES = 995;
	
	/**
	 * Filled from the launching Intent's extras by sacaBundles; urlGlobal is the prefix to which
	 * the save endpoint name is appended.
	 */
	String urlGlobal;
	String nombre;
	String id;
	String edo;
	String lunes;
	String martes;
	String miercoles;
	String jueves;
	String viernes;
	String sabado;
	String domingo;
	String avsJuntas;
	
	//variables para notificaciones tipo dialog
	private int hour;
	/**
	 * hour and minute hold the last time picked on any day, starting at 0; they seed each picker
	 * dialog the first time it is built.
	 */
	private int minute;
	
	
	 
	/**
	 * Avenue names received in the extras; an entry is uppercased when it is added to the list and
	 * lowercased again when it is removed, so its case marks whether it is selected.
	 */
	String [] aves;
	/**
	 * Sent to the server as the idCel parameter when saving.
	 */
	String claveId;
	
	Button btnMCiudad;
	Button btnMBuscar;
	Button btnMAlarmas;
	Button btnMInfo;
	Button btnMActu;
	
	
	Drawable menuCiudad;
	Drawable menuAvenida;
	Drawable menuAlarma;
	Drawable menuInfo; 
	/**
	 * The single on and off instances whose identity is compared with getBackground() to tell
	 * whether a day switch is active; a different Drawable with the same image would not count as
	 * on.
	 */
	Drawable on;
	Drawable off;
	
	/**
	 * One switch per day, Monday through Sunday (off1 to off7); each is paired with the matching
	 * hora label and TIME_ id in the listeners below.
	 */
	Button off1, off2, off3, off4, off5, off6, off7;
	/**
	 * Mutually exclusive notice modes: the listeners keep exactly one of the two checked after any
	 * click on either.
	 */
	CheckBox checkDiario;
	CheckBox checkRebasar;
	
	TextView lun, mar, mie, jue, vie, sab, dom;
	TextView horaLun, horaMar, horaMier, horaJue, horaVie, horaSab, horaDom;
	TextView nomAla;
	TextView selDia;
	EditText nombreAlarma;
	
	Button agregar;
	Button limpiar; 
	Button quitar;
	Button guardar;
	Button borrar;
	TextView tituloAlarmas;
	
	String avenidasJuntas;
	
	/**
	 * Avenues selected so far, uppercase, in the order added; this is the list shown by the stack
	 * ListView through actualizaStack and removeAt.
	 */
	ArrayList<String> avesStack = new ArrayList<String>();
	
	ListView stack;
	
	//POPUP--------------------------------------------------------------
	PopupWindow popupWindow;
	
	//ESTA ES UNA BANDERA IMPORTANTE HAY MINEN
	int bandPopup = 0;

	
	
	/**
	 * Wires every view and listener. The extras are read first so aves, claveId and urlGlobal are
	 * set before any listener can fire.
	 */
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    sacaBundles();
	    
	    setContentView(R.layout.tst);
		
		menuCiudad =	getResources().getDrawable(R.drawable.btn_ciudades);
		menuAvenida = 	getResources().getDrawable(R.drawable.btn_avenidas);
		menuAlarma = 	getResources().getDrawable(R.drawable.btn_alarmas_);
		menuInfo = 		getResources().getDrawable(R.drawable.btn_info);
		
		on =			getResources().getDrawable(R.drawable.switch_on);
		off =			getResources().getDrawable(R.drawable.switch_off);
	    
		btnMCiudad = (Button)findViewById(R.id.btnCiudadesNuAl);
		btnMBuscar = (Button)findViewById(R.id.btnBuscarNuAl);
		btnMAlarmas = (Button)findViewById(R.id.btnAlasNuAl);
		btnMInfo = (Button)findViewById(R.id.btnInfoNuAl);
		btnMActu = (Button)findViewById(R.id.btnActualizaNuAl);
		
		lun = (TextView)findViewById(R.id.textLunes);
		mar = (TextView)findViewById(R.id.textMartes);
		mie = (TextView)findViewById(R.id.textMier);
		jue = (TextView)findViewById(R.id.textJueves);
		vie = (TextView)findViewById(R.id.textViernes);
		sab = (TextView)findViewById(R.id.textSabado);
		dom = (TextView)findViewById(R.id.textDomingo);
		horaLun = (TextView)findViewById(R.id.hora_lunes);
		horaMar = (TextView)findViewById(R.id.hora_martes);
		horaMier = (TextView)findViewById(R.id.hora_miercoles);
		horaJue = (TextView)findViewById(R.id.hora_jueves);
		horaVie = (TextView)findViewById(R.id.hora_viernes);
		horaSab = (TextView)findViewById(R.id.hora_sabado);
		horaDom = (TextView)findViewById(R.id.hora_domingo);
		nomAla = (TextView)findViewById(R.id.tVnombreAlarma);
		selDia = (TextView)findViewById(R.id.tVSelDias);
		
		nombreAlarma = (EditText)findViewById(R.id.set_nombre_alarma);
		
		agregar = (Button)findViewById(R.id.btnAdd);
		limpiar = (Button)findViewById(R.id.btnLimpiar);
		quitar = (Button)findViewById(R.id.btnQuitar);
		guardar = (Button)findViewById(R.id.btnGuardarAlarma);
		borrar = (Button)findViewById(R.id.btnBorrarAlarma);
		
		tituloAlarmas = (TextView)findViewById(R.id.tituloAlarmas);
		tituloAlarmas.setText("Nueva Alarma");
		
		stack = (ListView)findViewById(R.id.listViewAvesAgregadas);
		
		off1 = (Button)findViewById(R.id.off1);//LUNES
		off2 = (Button)findViewById(R.id.off2);
		off3 = (Button)findViewById(R.id.off3);
		off4 = (Button)findViewById(R.id.off4);
		off5 = (Button)findViewById(R.id.off5);//VIERNES
		off6 = (Button)findViewById(R.id.off6);
		off7 = (Button)findViewById(R.id.off7);//DOMINGO
		
		checkDiario = (CheckBox)findViewById(R.id.checkBoxDiario);
		// The listener reads checkRebasar, which is assigned a few lines below; this works because
		// clicks only arrive after onCreate has returned.
		checkDiario.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
					// The click has already toggled checkDiario, so the other box is forced to the
					// opposite: unchecking Diario checks Rebasar, checking Diario unchecks it.
					if(!checkDiario.isChecked()){
						checkDiario.setChecked(false);
						checkRebasar.setChecked(true);
					}else{
						checkDiario.setChecked(true);
						checkRebasar.setChecked(false);
					}
			}
		});
		checkRebasar = (CheckBox)findViewById(R.id.checkBoxRebasar);
		checkRebasar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
					// Mirror of the Diario listener, so clicking either box never leaves both
					// checked or both unchecked.
					if(!checkRebasar.isChecked()){
						checkDiario.setChecked(true);
						checkRebasar.setChecked(false);
					}else{
						checkDiario.setChecked(false);
						checkRebasar.setChecked(true);
					}
				
			}
		});
		
		//COMIENZA TODO OFF	
		off1.setBackgroundDrawable(off);
		off2.setBackgroundDrawable(off);
		off3.setBackgroundDrawable(off);
		off4.setBackgroundDrawable(off);
		off5.setBackgroundDrawable(off);
		off6.setBackgroundDrawable(off);
		off7.setBackgroundDrawable(off);
		
		//LA COSA ES ASÍ: SI YA ESTA ON, AL DAR CLICK LO APAGA SI NO AGREGA 
		//LA HORA CORRESPONDIENTE
		off1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A switch counts as on only if its background is the exact on instance. Turning
				// it off hides the time label but keeps its text, which the save handler ignores
				// by sending "0" for any off day. Turning it on goes through the time dialog,
				// whose callback writes the label and sets the on background.
				if(off1.getBackground() == on){
					off1.setBackgroundDrawable(off);
					horaLun.setVisibility(View.INVISIBLE);
				}else{
					showDialog(TIME_LUNES);
				}
			}
		});
		off2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(off2.getBackground() == on){
					off2.setBackgroundDrawable(off);
					horaMar.setVisibility(View.INVISIBLE);
				}else{
					showDialog(TIME_MARTES);
				}
			}
		});
		off3.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(off3.getBackground() == on){
					off3.setBackgroundDrawable(off);
					horaMier.setVisibility(View.INVISIBLE);
				}else{
					showDialog(TIME_MIERCOLES);
				}
			}
		});
		off4.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(off4.getBackground() == on){
					off4.setBackgroundDrawable(off);
					horaJue.setVisibility(View.INVISIBLE);
				}else{
					showDialog(TIME_JUEVES);
				}
			}
		});
		off5.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(off5.getBackground() == on){
					off5.setBackgroundDrawable(off);
					horaVie.setVisibility(View.INVISIBLE);
				}else{
					showDialog(TIME_VIERNES);
				}
			}
		});
		off6.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(off6.getBackground() == on){
					off6.setBackgroundDrawable(off);
					horaSab.setVisibility(View.INVISIBLE);
				}else{
					showDialog(TIME_SABADO);
				}
			}
		});
		off7.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(off7.getBackground() == on){
					off7.setBackgroundDrawable(off);
					horaDom.setVisibility(View.INVISIBLE);
				}else{
					showDialog(TIME_DOMINGO);
				}
			}
		});
		
		
		
	//BUTTONS********************************LISTENERS
		stack.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
			@Override
			public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
				
				// Removes the tapped avenue from the list, then removeAt rebinds the adapter and
				// lowercases the matching aves entry.
				String aveReset = avesStack.get(position);
				avesStack.remove(position);
				
				removeAt(aveReset);
				
			}
		});
		
		agregar.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View arg0) {
				// Marks the popup as open so onBackPressed dismisses it instead of finishing the
				// activity.
				bandPopup = 1;
				LayoutInflater layoutInflater 
				 = (LayoutInflater)getBaseContext()
				 .getSystemService(LAYOUT_INFLATER_SERVICE);
				// A new popup is built on every press, with one black TextView per aves entry
				// showing its current case.
				View popupView = layoutInflater.inflate(R.layout.popup_avenidas, null);
				popupWindow = new PopupWindow(
				         popupView, 
				         LayoutParams.WRAP_CONTENT, 
				               LayoutParams.WRAP_CONTENT);
				
				LinearLayout llAvenidas = (LinearLayout)popupView.findViewById(R.id.LLAV);
				
				for(int i = 0; i < aves.length; i++){
					
					final TextView t = new TextView(getApplicationContext()); 
					// Copy of the index that the click handler can capture, so it can uppercase
					// that entry of aves.
					final 	int j = i;
							t.setTextColor(Color.BLACK);
							t.setTextSize(23);
					
					t.setText(aves[i]);
				
					llAvenidas.addView(t);
					
					t.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// An avenue already in the list is ignored and the popup stays open.
							// Otherwise the aves entry is uppercased, so in later popups its text
							// equals the list entry and yaSeAgrego rejects it. The uppercase name
							// is appended, the list is redrawn and the popup closes.
							String avenida = (String) t.getText();
							
							if(!yaSeAgrego(avenida)){
								aves[j] = aves[j].toUpperCase();
								avesStack.add(avenida.toUpperCase());
								actualizaStack();
								bandPopup = 0;
								popupWindow.dismiss();
							}
						}
					});
					
				}

				// Shown below the Thursday switch, offset 50 pixels right and down.
				popupWindow.showAsDropDown(off4, 50, 50);
				
			}
		});
		
		limpiar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Empties the avenue list and lowercases every aves entry.
				removeAll();
			}
		});
		quitar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Removes the last-added avenue, last in first out; with an empty list nothing
				// happens.
				int numDeAvenidas = avesStack.size();
				final TextView nombreAveQuitar = new TextView(getApplicationContext());
				System.out.println("num de vaes dentro: "+numDeAvenidas);
					if(numDeAvenidas >= 1){
						nombreAveQuitar.setText(avesStack.remove(numDeAvenidas-1));
						removeAt(nombreAveQuitar.getText().toString());
					}
			}
		});
		
		guardar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String vacio = "";
				// An empty string means the stored login file is missing, unreadable or empty. The
				// user is then sent to the Alarmas screen with the usual extras instead of saving.
				if(buscaUserYPass().equals(vacio)){
					Toast toast2 = Toast.makeText(getApplicationContext(), "Debe iniciar sesi\u00f3n para poder guardar alarmas", Toast.LENGTH_SHORT);
	        		toast2.setGravity(Gravity.CENTER, 0, 0);
	        		toast2.show();
	        		
	        		Intent i = new Intent(getBaseContext(), Alarmas.class);
					ponpaquete(i);
					i.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
			    	startActivity(i);
				}else{
					
					String avenidasJuntas = juntaLasAvenidas();
					
					// The file content is split on commas: the first field is sent as usu and the
					// second as pass. At least one comma must be present, since contenido[1] is
					// read.
					String[]contenido = buscaUserYPass().split(",");
					
					System.out.println("Contenido de userfile: "+contenido[0]);
					
					String MAIL = Uri.encode(contenido[0]);
					String PASS = Uri.encode(contenido[1]);
					
					String txtAlarma = nombreAlarma.getText().toString();
					// Each visible label reads "HH:MM". Removing the colon gives the four-digit
					// form sent to the server, for example "07:30" becomes "0730".
					String txtLun = horaLun.getText().toString();
					String txtMar = horaMar.getText().toString();
					String txtMier = horaMier.getText().toString();
					String txtJue = horaJue.getText().toString();
					String txtVie = horaVie.getText().toString();
					String txtSab = horaSab.getText().toString();
					String txtDom = horaDom.getText().toString();
					
					txtLun = txtLun.replace(":", "");
					txtMar = txtMar.replace(":", "");
					txtMier = txtMier.replace(":", "");
					txtJue = txtJue.replace(":", "");
					txtVie = txtVie.replace(":", "");
					txtSab = txtSab.replace(":", "");
					txtDom = txtDom.replace(":", "");
					
					// Only the name is URI-encoded here; the avenues are escaped inside
					// juntaLasAvenidas, which replaces spaces with %20.
					txtAlarma = Uri.encode(txtAlarma);
					
					// Any day whose switch is off is sent as "0", whatever stale time its label
					// still holds.
					if(off1.getBackground() == off){
						txtLun = "0";
					}
					if(off2.getBackground() == off){
						txtMar = "0";
					}
					if(off3.getBackground() == off){
						txtMier = "0";
					}
					if(off4.getBackground() == off){
						txtJue = "0";
					}
					if(off5.getBackground() == off){
						txtVie = "0";
					}
					if(off6.getBackground() == off){
						txtSab = "0";
					}
					if(off7.getBackground() == off){
						txtDom = "0";
					}
					
					// Checks run in order with short-circuiting: name, at least one day, at least
					// one avenue, a notice mode. The first one that fails shows its own toast, and
					// the later ones do not run.
					if(validaNombreAlarma() && checaDias() && checaStack() && verificaChecks()){
						// diario is 1 for the Diario mode and 0 otherwise, which is the Rebasar
						// mode because verificaChecks has passed.
						int diario;
						if(checkDiario.isChecked()){
							diario = 1;
						}else{
							diario = 0;
						}
						
						Toast toast2 = Toast.makeText(getApplicationContext(), "Guardando Alarma...", Toast.LENGTH_SHORT);
		        		toast2.setGravity(Gravity.CENTER, 0, 0);
		        		toast2.show();
					
						// Example with only Monday on at 07:30 and one avenue:
						// ...&lun=0730&mar=0&...&dom=0&avs=CENTRO_&diario=1.
						String urlSetAlarma = urlGlobal+"insertaPaqueteMail.php?usu="+MAIL+"&pass="+PASS+"&idCel="+claveId+"&nombre="+txtAlarma+"&lun="+txtLun+"&mar="+txtMar+"&mier="+txtMier+"&juev="+txtJue+"&vier="+txtVie+"&sab="+txtSab+"&dom="+txtDom+"&avs="+avenidasJuntas+"&diario="+diario;
					// The logged copy masks the password by replacing the pass parameter with
					// asterisks.
					System.out.println("SET ALARMA: "+urlSetAlarma.replace("&pass="+PASS+"&", "&pass=***&"));
						
					// The save button stays disabled until the server answer arrives.
					// hazLaConfirmacion enables it again only for the connection-error text.
					guardar.setEnabled(false);
					hazCalifica(urlSetAlarma);
					
					}
				}
				
			}
		});
		
		borrar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Turns all days off, hides the times, empties the avenue list and clears the
				// name; the notice checkboxes are left as they are.
				anulaTodo();

			}
		});
		
		btnMCiudad.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deletes the local file named cerotrafico, then starts the app's launcher
				// activity again.
				borraURLGlobal();
				Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
				startActivity(i);
			}
		});
		
		btnMBuscar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// SINGLE_TOP with CLEAR_TOP reuses an existing search activity and drops the
				// activities stacked above it.
				Intent i = new Intent(getBaseContext(), MiProyecto2Activity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP );
		    	startActivity(i);
			}
		});
		
		btnMAlarmas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This screen finishes before Alarmas starts, and aves, claveId and urlGlobal are
				// forwarded to it.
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
				// Restarts the launcher activity without deleting the cerotrafico file, unlike the
				// cities button.
				Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
				startActivity(i);
			}
		});
		
	}
	
	@Override
	public void onBackPressed(){
    	// bandPopup is 1 only while the avenue popup is open: back then closes the popup and stays
    	// on the screen. When it is 0, back finishes the activity.
    	if(bandPopup == 1){
			bandPopup = 0;
			popupWindow.dismiss();
		}else{
			if(bandPopup == 0){
				finish();
			}
		}
		
		
	}
	
	/**
	 * Returns true when either notice mode is checked; otherwise shows a toast and returns false.
	 */
	public boolean verificaChecks(){
		boolean ok = false;
		
		if(checkDiario.isChecked() || checkRebasar.isChecked()){
			ok = true;
		}else{
			Toast toast2 = Toast.makeText(getApplicationContext(), "Debe elegir una forma de aviso", Toast.LENGTH_SHORT);
    		toast2.setGravity(Gravity.CENTER, 0, 0);
    		toast2.show();
		}
		
		return ok;
	}
	
	/**
	 * Requires the launching Intent to carry extras. Reads the avenue list, claveId and urlGlobal,
	 * plus the other alarm fields under their own keys.
	 */
	public void sacaBundles(){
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
	}
	public void borraURLGlobal(){
		//hay que borrar el url global
		System.out.println("borrar urlglobal");
		String FILENAME = "cerotrafico";
		// deleteFile works on the app's private storage and simply returns false when the file
		// does not exist.
		deleteFile(FILENAME);
	}
	
	/**
	 * Forwards the three values this screen needs from its own extras: the avenue array, claveId
	 * and urlGlobal.
	 */
	public void ponpaquete(Intent i){
		Bundle b = new Bundle();
		b.putStringArray("aves", aves);
		i.putExtra("claveId", claveId);
		i.putExtra("urlGlobal", urlGlobal);
		
		i.putExtras(b);
	}
	
	
/**
 * Reads a subset of the keys that sacaBundles reads.
 */
public void extraePaquete(){
		
		Bundle b = getIntent().getExtras();
		aves = b.getStringArray("aves");
		claveId = b.getString("claveid");
		urlGlobal = b.getString("urlGlobal");
	}
	public void actualizaStack(){
		
		// A new adapter is bound on each refresh, with rows inflated from aves_stack and the text
		// placed in its aves_content view.
		ArrayAdapter<String> arrayAdapter = 
		     new ArrayAdapter<String>(this, R.layout.aves_stack, R.id.aves_content, avesStack);
		
		
		 stack.setAdapter(arrayAdapter);
		 arrayAdapter.notifyDataSetChanged();
		 
			
	}
	
	public void removeAll(){
		// Removing every element the list contains empties it. The adapter is then rebound and all
		// aves entries are lowercased, so every avenue counts as unselected again.
		avesStack.removeAll(avesStack);

		ArrayAdapter<String> arrayAdapter = 
			     new ArrayAdapter<String>(this, R.layout.aves_stack, R.id.aves_content, avesStack);
			
			
			 stack.setAdapter(arrayAdapter);
			 arrayAdapter.notifyDataSetChanged();
			 
			 for(int i = 0;i<aves.length;i++){
					aves[i] = aves[i].toLowerCase();
				}
		
	}
	public void removeAt(String avReset){
		
		// Rebinds the list to the already-shortened avesStack so the removed row disappears.
		final ArrayAdapter<String> arrayAdapterQuitar = 
		     new ArrayAdapter<String>(this, R.layout.aves_stack, R.id.aves_content, avesStack);
			
			
			stack.setAdapter(arrayAdapterQuitar);
			arrayAdapterQuitar.notifyDataSetChanged();
			
			int k = 0;
			//VEO QUE AVENIDA QUITE Y LA PONGO NORMAL
			while(k<aves.length){
				
				// The comparison is made on uppercase, so the entry equal to the removed name is
				// found and lowercased. For example, the removed "CENTRO" turns aves entry
				// "CENTRO" back into "centro".
				if(avReset.equals(aves[k].toUpperCase())){
					aves[k] = aves[k].toLowerCase();
					k++;
				}else{
					k++;
				}
			}
			
			
	}
	
	public void anulaTodo(){
		// Full form reset, used by the erase button and after a successful save.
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
	 * Sends the save URL on a background thread. Errors raised while starting the thread are only
	 * printed.
	 */
	public void hazCalifica(String elUrlReg){
    	
    	try {
			comunicaConHttpAl com = new comunicaConHttpAl();
			
			conexionCalifica(com, elUrlReg);
			
		} catch (Exception e) {
			
			System.out.println(e);
		}
    	
    }
    private void conexionCalifica(final comunicaConHttpAl co, final String elUrlReg){
    	
    	
    	
    	// Network work stays off the main thread. The HttpDame constructor receives the URL and
    	// the comunicaConHttpAl object, whose muestraConfirmacion posts results to
    	// entregaConfirmacion. The two exception types are only printed.
    	final Thread hilo = new Thread(new Runnable(){
    		
    		public void run(){
    		
    			try {
					new HttpDame(elUrlReg, co);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HttpDame.ApiException e) {
					e.printStackTrace();
				}
    		}
    	});
    	hilo.start();
    	
	}
	
	//crea el dialog de hora segun el dia elegido
	 @Override
     protected Dialog onCreateDialog(int id) {
         // Android builds each dialog once per id and reuses it. hour and minute therefore only
         // set the starting time the first time a day's picker is opened. The false argument
         // selects the 12-hour picker layout. Unknown ids return null.
         switch (id) {
         case TIME_LUNES:
             return new TimePickerDialog(this, timePickerLunes, hour, minute,
                     false);
         case TIME_MARTES:
             return new TimePickerDialog(this, timePickerMartes, hour, minute,
                     false);
         case TIME_MIERCOLES:
             return new TimePickerDialog(this, timePickerMiercoles, hour, minute,
                     false);
         case TIME_JUEVES:
             return new TimePickerDialog(this, timePickerJueves, hour, minute,
                     false);
         case TIME_VIERNES:
             return new TimePickerDialog(this, timePickerViernes, hour, minute,
                     false);
         case TIME_SABADO:
             return new TimePickerDialog(this, timePickerSabado, hour, minute,
                     false);
         case TIME_DOMINGO:
             return new TimePickerDialog(this, timePickerDomingo, hour, minute,
                     false);
         }
         return null;
     }

    //Para chacar si hay minimo un día seleccionado
    public boolean checaDias(){
    	// Returns true when at least one day switch holds the on instance; otherwise shows a toast
    	// and returns false.
    	boolean ok = false;
    	
    	if(off1.getBackground() == on || off2.getBackground() == on || off3.getBackground() == on || off4.getBackground() == on ||
    			off5.getBackground() == on || off6.getBackground() == on || off7.getBackground() == on){
    		//SEGUIR
    		ok = true;
    	}else{
    		Toast toast2 = Toast.makeText(getApplicationContext(), "Debe seleccionar al menos un dia.", Toast.LENGTH_SHORT);
    		toast2.setGravity(Gravity.CENTER, 0, 0);
    		toast2.show();
    	}
    	
    	return ok;
    }

    
  //Para chacar si hay minimo un avenida
    public boolean checaStack(){
    	boolean ok = false;
    	
    	// Counts the row views attached to the ListView rather than the entries of avesStack.
    	int numDeAvenidas = stack.getChildCount();
    	
    		if(numDeAvenidas > 0){
    			//SEGUIR
    			ok = true;
    		}else{
    			Toast toast2 = Toast.makeText(getApplicationContext(), "Debe agregar al menos una avenida.", Toast.LENGTH_SHORT);
	    		toast2.setGravity(Gravity.CENTER, 0, 0);
	    		toast2.show();
    		}
    		
    		
    	
    	return ok;
    }
    
   //CALLBACKS PARA LISTENER DE TIMEPICKERDIALOG
    private static String pad(int c) {
        // Two-digit padding for times: 7 becomes "07", while 12 stays "12".
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
    
    /**
     * Monday callback: shows the label, stores the picked time as the seed for later pickers,
     * writes "HH:MM" and turns the switch on. For example 7:05 is written as "07:05" and later
     * sent as "0705".
     */
    private TimePickerDialog.OnTimeSetListener timePickerLunes = 
            new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int selectedHour,
                        int selectedMinute) {
                	horaLun.setVisibility(View.VISIBLE);
                    hour = selectedHour;
                    minute = selectedMinute;

                    horaLun.setText(new StringBuilder()
                    .append(pad(hour)).append(":").append(pad(minute)));
                    
                    off1.setBackgroundDrawable(on);
                }
            };

            /**
             * Same steps as Monday, applied to horaMar and off2.
             */
            private TimePickerDialog.OnTimeSetListener timePickerMartes = 
                    new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int selectedHour,
                                int selectedMinute) {
                        	horaMar.setVisibility(View.VISIBLE);
                            hour = selectedHour;
                            minute = selectedMinute;

                            horaMar.setText(new StringBuilder()
                            .append(pad(hour)).append(":").append(pad(minute)));
                            
                            off2.setBackgroundDrawable(on);
                        }
                    };
                    
                    /**
                     * Same steps as Monday, applied to horaMier and off3.
                     */
                    private TimePickerDialog.OnTimeSetListener timePickerMiercoles = 
                            new TimePickerDialog.OnTimeSetListener() {

                                @Override
                                public void onTimeSet(TimePicker view, int selectedHour,
                                        int selectedMinute) {
                                	horaMier.setVisibility(View.VISIBLE);
                                    hour = selectedHour;
                                    minute = selectedMinute;

                                    horaMier.setText(new StringBuilder()
                                    .append(pad(hour)).append(":").append(pad(minute)));
                                    
                                    off3.setBackgroundDrawable(on);
                                }
                            };
                            
                            /**
                             * Same steps as Monday, applied to horaJue and off4.
                             */
                            private TimePickerDialog.OnTimeSetListener timePickerJueves = 
                                    new TimePickerDialog.OnTimeSetListener() {

                                        @Override
                                        public void onTimeSet(TimePicker view, int selectedHour,
                                                int selectedMinute) {
                                        	horaJue.setVisibility(View.VISIBLE);
                                            hour = selectedHour;
                                            minute = selectedMinute;

                                            horaJue.setText(new StringBuilder()
                                            .append(pad(hour)).append(":").append(pad(minute)));
                                            
                                            off4.setBackgroundDrawable(on);
                                        }
                                    };
                                    
                                    /**
                                     * Same steps as Monday, applied to horaVie and off5.
                                     */
                                    private TimePickerDialog.OnTimeSetListener timePickerViernes = 
                                            new TimePickerDialog.OnTimeSetListener() {

                                                @Override
                                                public void onTimeSet(TimePicker view, int selectedHour,
                                                        int selectedMinute) {
                                                	horaVie.setVisibility(View.VISIBLE);
                                                    hour = selectedHour;
                                                    minute = selectedMinute;

                                                    horaVie.setText(new StringBuilder()
                                                    .append(pad(hour)).append(":").append(pad(minute)));
                                                    
                                                    off5.setBackgroundDrawable(on);
                                                }
                                            };
                                            /**
                                             * Same steps as Monday, applied to horaSab and off6.
                                             */
                                            private TimePickerDialog.OnTimeSetListener timePickerSabado = 
                                                    new TimePickerDialog.OnTimeSetListener() {

                                                        @Override
                                                        public void onTimeSet(TimePicker view, int selectedHour,
                                                                int selectedMinute) {
                                                        	horaSab.setVisibility(View.VISIBLE);
                                                            hour = selectedHour;
                                                            minute = selectedMinute;

                                                            horaSab.setText(new StringBuilder()
                                                            .append(pad(hour)).append(":").append(pad(minute)));
                                                            
                                                            off6.setBackgroundDrawable(on);
                                                        }
                                                    };
                                                    /**
                                                     * Same steps as Monday, applied to horaDom and off7.
                                                     */
                                                    private TimePickerDialog.OnTimeSetListener timePickerDomingo = 
                                                            new TimePickerDialog.OnTimeSetListener() {

                                                                @Override
                                                                public void onTimeSet(TimePicker view, int selectedHour,
                                                                        int selectedMinute) {
                                                                	horaDom.setVisibility(View.VISIBLE);
                                                                    hour = selectedHour;
                                                                    minute = selectedMinute;

                                                                    horaDom.setText(new StringBuilder()
                                                                    .append(pad(hour)).append(":").append(pad(minute)));
                                                                    
                                                                    off7.setBackgroundDrawable(on);
                                                                }
                                                            };                             
                                    

                                            
    //Valida que la alarma tenga nombre
    public boolean validaNombreAlarma(){
    	// Only an empty name fails; a name made only of spaces passes this check.
    	boolean ok = false;
    	
    	if(nombreAlarma.getText().toString().equals("")){
    		ok = false;
    		Toast toast2 = Toast.makeText(getApplicationContext(), "Debe ingresar un nombre para la alarma", Toast.LENGTH_SHORT);
    		toast2.setGravity(Gravity.CENTER, 0, 0);
    		toast2.show();
    	}else{
    		ok = true;
    	}
    	
    	
    	return ok;
    }
          
    //SION NO SE DEBE AGREGAR YA QUE YA ESTA 
    
    public boolean yaSeAgrego(String unaMas){
    	// The count comes from avesStack, but the names come from the bound adapter, which
    	// actualizaStack and removeAt keep pointing at avesStack. The match is exact and
    	// case-sensitive. With an empty list the loop does not run and the result is false.
    	boolean ya = false;
    	
    	int numDeAvenidas = avesStack.size();
    	String agregadas[] = new String[numDeAvenidas];
    	for(int i = 0; i < numDeAvenidas; i++){
    		System.out.println(stack.getAdapter().getItem(i));
    			agregadas[i] = stack.getAdapter().getItem(i).toString();
    	}
    		for(String s: agregadas){
    			if(s.equals(unaMas)){
    				ya = true;
    			}
    		}
    		
    		
    	return ya;
    }
    
    //PARA HACER EL STRING CON TODAS LAS AVENIDAS Y EBNVIAR EN URL
    public String juntaLasAvenidas(){
    	
    	// Joins the listed avenues, each followed by "_", after replacing spaces with %20. For
    	// example, ["AV UNO", "CENTRO"] gives "AV%20UNO_CENTRO_". The result is also stored in the
    	// avenidasJuntas field. An empty list gives "".
    	int numDeAvenidas = avesStack.size();
    	String agregadas[] = new String[numDeAvenidas];
    	System.out.println("Hay "+numDeAvenidas+" avenidas agregadas");
    	avenidasJuntas = "";
    	for(int i = 0; i<numDeAvenidas; i++){
    		agregadas[i] = stack.getAdapter().getItem(i).toString();
    		agregadas[i] = agregadas[i].replace(" ", "%20");
    		System.out.println("av "+i+" "+agregadas[i]);
    		avenidasJuntas += agregadas[i] + "_";
    	}
    	
    	System.out.println("Valor de a = "+avenidasJuntas);
    	
    	
    	
    	return avenidasJuntas;
    }


  //Busca el username y password en archivo
	public String buscaUserYPass(){
		// Reads the private file ALARMA one byte at a time and casts each byte to a char. Any
		// exception leaves the result as "".
		String FILENAME = "ALARMA";
		String contenido = "";
		 
		try {
			StringBuffer fileContent = new StringBuffer(""); 
			FileInputStream fis = openFileInput(FILENAME);
			
			int ch;
			while( (ch = fis.read()) != -1)
			fileContent.append((char)ch);
			fis.close();

			contenido = new String(fileContent); 
			
		} catch (Exception e) {
		}
		return contenido;
	}
    
  /**
   * Inner class so its callback can reach the activity's Handler. muestraConfirmacion can be
   * called from the background thread and passes the answer on as a Message. getConfirmacion
   * returns the answer unchanged.
   */
  public class comunicaConHttpAl{
		
		
		public void muestraConfirmacion(String respuesta){
			
			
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
   * Shows the server text. The exact text " Error de conexión.", including its leading space,
   * re-enables the save button and keeps the form for another try. Any other text clears the form
   * and closes the screen.
   */
  private void hazLaConfirmacion(String confir){
	  Toast toast2 = Toast.makeText(getApplicationContext(), confir, Toast.LENGTH_SHORT);
		toast2.setGravity(Gravity.CENTER, 0, 0);
		toast2.show();
		//sin conexion la alarma se queda en pantalla para guardarla otra vez
		if(confir.equals(" Error de conexi\u00f3n.")){
			guardar.setEnabled(true);
			return;
		}
		anulaTodo();
		finish();
	 
  }
  /**
   * Created together with the activity on the main thread, so handleMessage runs there and can
   * show toasts and touch views. msg.obj must be a String.
   */
  private final Handler entregaConfirmacion = new Handler(){
		public void handleMessage(Message msg){
		
			String confir = (String) msg.obj;
			
			
			hazLaConfirmacion(confir);
			
			
			
		}
	};
	
}
