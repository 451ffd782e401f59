/*
 * Builds and submits a new alarm: the user names it, turns on weekdays and picks a time for each
 * through a time-picker dialog, and picks avenues from a popup into a list. The avenue names
 * received from the calling activity stay in aves, where upper case marks an entry already in the
 * list and lower case one that is not, and avesStack is the list the ListView adapter wraps.
 * Saving reads the stored login, checks the name, the days and the list, builds a GET URL from
 * urlGlobal with all fields, clears the form and passes the URL to hazCalifica. The handler
 * entregaConfirmacion shows a reply string as a toast and closes the activity.
 */
package mi.paquete1;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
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

public class NuevaAlarma extends Activity{
	public static paqueteAvenida avs[];
	public static TextView labels[] ;
	public static TableRow rows[] ; 
	static TableLayout tablaAvs;
	EditText horaLun, horaMar, horaMier, horaJue, horaVie, horaSab, horaDom;
	EditText nombreAlarma ;
	ToggleButton swLun, swMar, swMier, swJue, swVier, swSab, swDom;
	ListView stack;
	String claveId, avenidasJuntas, urlGlobal;
	/**
	 * Avenue names from the intent extra "aves"; entries are upper-cased when added to the list
	 * and lower-cased again when removed.
	 */
	String []aves;
	/**
	 * Chosen avenues, always stored in upper case; the adapters built in actualizaStack, removeAll
	 * and removeAt wrap this same list.
	 */
	ArrayList<String> avesStack = new ArrayList<String>();
	ArrayAdapter<String> adaptador;
	TimePicker timeSelected; 
	TextView lun, mar, mie, jue, vie, sab, dom;
	TextView hlun, hmar, hmie, hjue, hvie, hsab, hdom;
	TextView selDia, selAve, nomAla;
	TextView addAvenida;
	/**
	 * Shared by all seven day dialogs: each time listener writes the chosen hour and minute here,
	 * and onCreateDialog uses them as the start time of a newly created dialog.
	 */
	private int hour;
	private int minute;
	/**
	 * Dialog ids passed to showDialog by the day toggles and matched in onCreateDialog to pick
	 * which day's field the dialog fills.
	 */
	static final int TIME_DOMINGO = 993;    
	static final int TIME_SABADO = 994; 
	static final int TIME_VIERNES = 995; 
	static final int TIME_JUEVES = 996; 
	static final int TIME_MIERCOLES = 997; 
	static final int TIME_MARTES = 998; 
	static final int TIME_LUNES = 999;
	LinearLayout avLayout;
	Button agregar, limpiar, atras, guardar;
	RelativeLayout dias;
	ScrollView scroll;
	LinearLayout mLayout;
	
	//Font -----------------------------------------------------
	Typeface font;

	// Handler para la respuesta ---------------------------------
	private final Handler entregaConfirmacion = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created as a field of the activity, so on the main thread, and
			// handleMessage runs there; msg.obj must be a String or the cast throws.
			String confir = (String) msg.obj; 
			hazLaConfirmacion(confir);
		}
	};
		
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// RECOGE AVENIDAS DE OTRA ACTIVITY
		Bundle b=getIntent().getExtras();
		// The extras "aves", "claveid" and "urlGlobal" must be present; with no extras or no
		// "claveid" the calls below throw and the activity does not start.
		aves=b.getStringArray("aves");
		claveId=b.getString("claveid");
		urlGlobal=b.getString("urlGlobal");
		// Spaces are stripped because claveId goes into the save URL without encoding.
		claveId = claveId.replace(" ", "");
		//LOGICA DE ACTIVITY-------------------------------------------------------------------------
		setContentView(R.layout.main_nueva_alarma);
        font = Typeface.createFromAsset(getAssets(), "museo_300_regular.ttf");
        
        //IDS----------
        dias = (RelativeLayout)findViewById(R.id.scene_layout);
        //---------------------------------------------------------------------------
	    nombreAlarma = (EditText)findViewById(R.id.set_nombre_alarmaOld);
	    
	    horaLun = (EditText)findViewById(R.id.hora_lunesOld);
	    horaMar = (EditText)findViewById(R.id.hora_martesOld);
	    horaMier = (EditText)findViewById(R.id.hora_miercolesOld);
	    horaJue = (EditText)findViewById(R.id.hora_juevesOld);
	    horaVie = (EditText)findViewById(R.id.hora_viernesOld);
	    horaSab = (EditText)findViewById(R.id.hora_sabadoOld);
	    horaDom = (EditText)findViewById(R.id.hora_domingoOld);
	    
	    lun = (TextView)findViewById(R.id.textLunesOld);
	    mar = (TextView)findViewById(R.id.textMartesOld);
	    mie = (TextView)findViewById(R.id.textMierOld);
	    jue = (TextView)findViewById(R.id.textJuevesOld);
	    vie = (TextView)findViewById(R.id.textViernesOld);
	    sab = (TextView)findViewById(R.id.textSabadoOld);
	    dom = (TextView)findViewById(R.id.textDomingoOld);
	    hlun = (TextView)findViewById(R.id.textvLunesOld);
	    hmar = (TextView)findViewById(R.id.textvMartesOld);
	    hmie = (TextView)findViewById(R.id.textvMiercOld);
	    hjue = (TextView)findViewById(R.id.textvJuevOld);
	    hvie = (TextView)findViewById(R.id.textvVierOld);
	    hsab = (TextView)findViewById(R.id.textvSabaOld);
	    hdom = (TextView)findViewById(R.id.textvDomingoOld);	    
	    nomAla = (TextView)findViewById(R.id.tVnombreAlarmaOld);
	    selDia = (TextView)findViewById(R.id.tVSelDiasOld);
	    selAve = (TextView)findViewById(R.id.tVSelAvsOld);
	    
	    swLun = (ToggleButton)findViewById(R.id.on_off_lunes);
		swMar = (ToggleButton)findViewById(R.id.on_off_martes);
		swMier = (ToggleButton)findViewById(R.id.on_off_miercoles);		
		swJue = (ToggleButton)findViewById(R.id.on_off_jueves);
		swVier = (ToggleButton)findViewById(R.id.on_off_viernes);
		swSab = (ToggleButton)findViewById(R.id.on_off_sabado);
		swDom = (ToggleButton)findViewById(R.id.on_off_domingo);
		
		timeSelected = (TimePicker)findViewById(R.id.timePicker);
		
		stack = (ListView)findViewById(R.id.listViewAvesAgregadasOld);
		agregar = (Button)findViewById(R.id.btnAddOld);
		limpiar = (Button)findViewById(R.id.btnLimpiarOld);
		atras = (Button)findViewById(R.id.btnBackAlarmOld);
		guardar = (Button)findViewById(R.id.btnGuardarAlarmaOld);
		
		ponEstilo();	
		
		// Runs after the views are found: it disables typing in the time fields, empties the
		// avenue list and resets every aves entry to lower case.
		anulaTodo();
		
		// Each day toggle works the same way: turning it on opens that day's time dialog, and
		// turning it off clears the time and keeps typing disabled, so a time only comes from the
		// picker.
		swLun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if(swLun.isChecked())
					showDialog(TIME_LUNES);  
				else  { horaLun.setText(""); horaLun.setKeyListener(null); }
			}
		});
		
		swMar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if(swMar.isChecked())
					showDialog(TIME_MARTES);  
				else  { horaMar.setText(""); horaMar.setKeyListener(null); }
			}
		});
		
		swMier.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if(swMier.isChecked())
					showDialog(TIME_MIERCOLES);  
				else  { horaMier.setText(""); horaMier.setKeyListener(null); }
			}
		});
		
		swJue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if(swJue.isChecked())
					showDialog(TIME_JUEVES);  
				else  { horaJue.setText(""); horaJue.setKeyListener(null); }
			}
		});
		
		swVier.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if(swVier.isChecked())
					showDialog(TIME_VIERNES);  
				else { horaVie.setText(""); horaVie.setKeyListener(null); }
			}
		});
		
		swSab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if(swSab.isChecked())
					showDialog(TIME_SABADO);  
				else  { horaSab.setText(""); horaSab.setKeyListener(null); }
			}
		});
		
		swDom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if(swDom.isChecked())
					showDialog(TIME_DOMINGO);  
				else  { horaDom.setText(""); horaDom.setKeyListener(null); }
			}
		});
		
		
		// Tapping an item removes it from avesStack by position first, then removeAt rebinds the
		// list and lower-cases the matching aves entry so it counts as unchosen again.
		stack.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View v, int position, long id){
				String aveReset = avesStack.get(position);
				avesStack.remove(position);
				removeAt(aveReset);
            }
        });
				
		limpiar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				removeAll();
			}
		});
		
		
		// Builds a fresh popup on each tap, with one clickable text per entry in aves, shown under
		// the days layout offset by 50 pixels on each axis.
		agregar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				 //We need to get the instance of the LayoutInflater, use the context of this activity
		        LayoutInflater inflater = (LayoutInflater) getBaseContext()
		        		.getSystemService(LAYOUT_INFLATER_SERVICE);
		        //Inflate the view from a predefined XML layout
		        View layout = inflater.inflate(R.layout.popup_avenidas,null);
		        final PopupWindow popupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		        LinearLayout llAvenidas = (LinearLayout)layout.findViewById(R.id.LLAV);
			
				for(int i=0;i<aves.length;i++) {
					final TextView t = new TextView(getApplicationContext());
					// j is copied into a final local so the click listener can index aves for this
					// row.
					final int j=i;
					
					t.setTextColor(Color.BLACK);
					t.setTypeface(font);
					t.setText(aves[i]);
					llAvenidas.addView(t);
					
					t.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							String avenida = (String)t.getText();
							
							// If yaSeAgrego finds the name already in the list, the tap does
							// nothing and the popup stays open.
							if(!yaSeAgrego(avenida))
							{
								// Upper-casing aves[j] marks this avenue as chosen; removeAt and
								// removeAll lower-case it again.
								aves[j] = aves[j].toUpperCase();
								avesStack.add(avenida.toUpperCase());
								actualizaStack();
								popupWindow.dismiss();
							}
							
						}
					});
				}
		        //Finally show the popup window below the days layout
		        popupWindow.showAsDropDown(dias, 50, 50);
			}
				
		});
		
		
		// Order of steps: stored login first (no login shows a toast and stops), then the fields
		// are read and formatted, then the three checks, and only if all pass is the URL built and
		// sent.
		guardar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String horaVacia = "";
				String avenidasJuntas = juntaLasAvenidas();
				//Busca el user y el pass en memory
				String contenido = buscaUserYPass();
				if(contenido.equals("")) {
					Toast.makeText(getApplicationContext(), "Debe iniciar sesi\u00f3n para poder guardar alarmas", Toast.LENGTH_SHORT).show();
					return;
				}
				// The stored content must hold the mail and password separated by a comma; the
				// part before the first comma is the mail, the next part the password.
				String []pedazos = contenido.split(",");
				String MAIL=Uri.encode(pedazos[0]);
				String PASS=Uri.encode(pedazos[1]);		
				String txtAlarma = nombreAlarma.getText().toString();
				String txtLun = horaLun.getText().toString();
				String txtMar = horaMar.getText().toString();
				String txtMier = horaMier.getText().toString();
				String txtJue = horaJue.getText().toString();
				String txtVie = horaVie.getText().toString();
				String txtSab = horaSab.getText().toString();
				String txtDom = horaDom.getText().toString();
				//Prepara las horas para pasarlas a la web (09:30 -> 0930)
				txtLun = txtLun.replace(":", "");
				// With the picker's "HH:MM" format, "09:30" becomes "0930"; an empty field stays
				// "" and is turned into "0" below.
				txtMar = txtMar.replace(":", "");
				txtMier = txtMier.replace(":", "");
				txtJue = txtJue.replace(":", "");
				txtVie = txtVie.replace(":", "");
				txtSab = txtSab.replace(":", "");
				txtDom = txtDom.replace(":", "");
				//Prepara el nombre de la alarma para la web (casa movil -> casa%20movil, & -> %26)
				txtAlarma = Uri.encode(txtAlarma);
				// A day with no time is sent as "0".
				if(txtLun.equals(horaVacia))
					txtLun = "0";
				if(txtMar.equals(horaVacia))
					txtMar = "0";
				if(txtMier.equals(horaVacia))
					txtMier = "0";
				if(txtJue.equals(horaVacia))
					txtJue = "0";
				if(txtVie.equals(horaVacia))
					txtVie = "0";
				if(txtSab.equals(horaVacia))
					txtSab = "0";
				if(txtDom.equals(horaVacia))
					txtDom = "0";
				
				// The && short-circuits, so only the first failing check shows its toast.
				if(validaNombreAlarma() && checaDias() && checaStack()) {
					Toast toast = Toast.makeText(getApplicationContext(), "Guardando Alarma...", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					
					// avenidasJuntas only had spaces turned into %20, while mail, password and
					// name went through Uri.encode and claveId had its spaces removed.
					String urlSetAlarma = urlGlobal+"insertaPaqueteMail.php?usu="+MAIL +"&pass="+PASS+"&idCel="+claveId+"&nombre="+txtAlarma+"&lun="+txtLun+"&mar="+txtMar+"&mier="+txtMier+ "&juev="+txtJue+"&vier="+txtVie
				    		+"&sab="+txtSab+"&dom="+txtDom+"&avs="+avenidasJuntas;
					//No se imprime la contrasena en el log
					System.out.println("SET ALARMA: " + urlSetAlarma.replace("&pass="+PASS, "&pass=***"));
					// The URL is already built, so clearing the name, list and typing here does
					// not change what is sent.
					anulaTodo(); 
					hazCalifica(urlSetAlarma);
				}
			}
		});
		
		atras.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		
	}//oncreate
	
    public void ponEstilo()
    {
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
    
    
/**
 * Rebinds the ListView to a new adapter over avesStack so the shown list matches the current
 * contents.
 */
public void actualizaStack(){
		
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,R.layout.aves_stack,R.id.aves_content,avesStack);
        stack.setAdapter(arrayAdapter);
        arrayAdapter.notifyDataSetChanged();
	}

	/**
	 * Empties avesStack (removing all of its own elements), rebinds the ListView and lower-cases
	 * every aves entry so all avenues count as unchosen.
	 */
	public void removeAll(){	
		avesStack.removeAll(avesStack);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,R.layout.aves_stack,R.id.aves_content,avesStack);
        stack.setAdapter(arrayAdapter);
        arrayAdapter.notifyDataSetChanged();
        for(int i=0; i<aves.length; i++)
        {
        	aves[i] = aves[i].toLowerCase();
        }
	}
	
	/**
	 * Called after the item is already gone from avesStack; it rebinds the list and lower-cases
	 * each aves entry whose upper-case form equals the removed name.
	 */
	public void removeAt(String avReset){
				
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,R.layout.aves_stack,R.id.aves_content,avesStack);  
        stack.setAdapter(arrayAdapter);
        arrayAdapter.notifyDataSetChanged();
        
        for (int k = 0; k < aves.length; k++)
        {
        	if(avReset.equals(aves[k].toUpperCase()))
        	{
        		aves[k] = aves[k].toLowerCase();
        	}
        }
	}
		
	//Checa que avenidas ya se agregaron
	public boolean yaSeAgrego(String unaMas)
	{
		// Copies the adapter's items (the same strings as avesStack) into an array and returns
		// true if any equals unaMas exactly, case included; with an empty list it returns false.
		boolean ok = false;
		int numDeAvenidas = avesStack.size();
		String [] agregadas = new String[numDeAvenidas];
		for(int i=0;i<numDeAvenidas; i++)
		{
			System.out.println(stack.getAdapter().getItem(i));
			agregadas[i]= stack.getAdapter().getItem(i).toString();
		}
		for(String s : agregadas)
		{
			if(s.equals(unaMas))	ok = true;
		}
		return ok;
	}
	
	
	

	
	//Junta las avenidas en un solo string separado por guion bajo (_)
	public String juntaLasAvenidas()
	{
		// Reads each item from the adapter, turns spaces into %20 and appends "_" after each one,
		// so ["KM 8", "CENTRO"] gives "KM%208_CENTRO_" and an empty list gives ""; the result is
		// also kept in the field avenidasJuntas.
		int numDeAvenidas = avesStack.size();
		String [] agregadas = new String[numDeAvenidas];
		System.out.println("Hay "+numDeAvenidas+ " avenidas agregadas");
		avenidasJuntas = "";
		for(int i=0;i<numDeAvenidas; i++)
		{
			agregadas[i]= stack.getAdapter().getItem(i).toString();
			//Prepara el nombre de la avenida para la web (KM 8 -> KM%208)
			agregadas[i] = agregadas[i].replace(" ", "%20");
			System.out.println("av " + i + " " + agregadas[i]);
			avenidasJuntas += agregadas[i] + "_" ;
		}
		System.out.println("Valor de a = " + avenidasJuntas);
		return avenidasJuntas;
	}
	
	/**
	 * Reads the private app file "ALARMA" one byte at a time, each byte becoming one char.
	 */
	public String buscaUserYPass()
	{
		String FILENAME = "ALARMA";
		String contenido = "";
		try {
			int ch;
			StringBuffer fileContent = new StringBuffer("");
			FileInputStream fis = openFileInput( FILENAME );
			while( (ch = fis.read()) != -1)
				fileContent.append((char)ch);
			fis.close();
			contenido = new String(fileContent);
		} catch(Exception e) {}
		// A missing file or any read error is swallowed and gives "", which the save click treats
		// as not logged in.
		return contenido;
	}
	
	/**
	 * Creates a comunicaConHttpAl and passes it with the URL to conexionCalifica; any exception
	 * from this is only printed.
	 */
	public void hazCalifica(String elUrlReg) {
    	try {
    		final comunicaConHttpAl co =
				    new comunicaConHttpAl();
    		conexionCalifica(co, elUrlReg);
    	} catch(Exception e) {
    		System.out.println(e);
    	}
	};
	
	private void conexionCalifica(final comunicaConHttpAl co, final String elUrlReg) {
		// El hilo no realiza ninguna peticion
		new Thread(new Runnable() {
		@Override
		public void run() {
			comunicaConHttpAl al = co;
			}
		}).start();
	};
	
	/**
	 * muestraConfirmacion sends the reply string to entregaConfirmacion as a Message, so
	 * hazLaConfirmacion can run on the main thread even when this is called from another thread.
	 */
	public class comunicaConHttpAl {
		public void muestraConfirmacion(String respuesta) {
			
			try {
				String laConfirmacion = getConfirmacion(respuesta);
				Message mensaje = new Message();
				mensaje.obj = laConfirmacion;
				//void handleMessage de mi Handler entregaConfirmacion
				entregaConfirmacion.sendMessage(mensaje);
			} catch(Exception e) {
				System.out.println(e);
			}
		}

		private String getConfirmacion(String respuesta) {
				return respuesta;
		}	
	}
	/**
	 * Shows the reply as a centered toast and then closes the activity.
	 */
	private void hazLaConfirmacion(String confir) {
		Toast toast = Toast.makeText(getApplicationContext(), confir, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		finish();
	};
	
	//Muestra el time picker
	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
	    // Each day id gets a dialog starting at the shared hour and minute, in 12-hour display
	    // (false); an unknown id returns null.
	    switch (id) {
	    case TIME_DOMINGO:
	        return new TimePickerDialog(this, timePickerDomingo, hour, minute, false);	    
	    case TIME_SABADO:
	        return new TimePickerDialog(this, timePickerSabado, hour, minute, false);
	    case TIME_VIERNES:
	        return new TimePickerDialog(this, timePickerViernes, hour, minute, false);
	    case TIME_JUEVES:
	        return new TimePickerDialog(this, timePickerJueves, hour, minute, false);
	    case TIME_MIERCOLES:
	        return new TimePickerDialog(this, timePickerMiercoles, hour, minute, false);
	    case TIME_MARTES:
	        return new TimePickerDialog(this, timePickerMartes, hour, minute, false);
	    case TIME_LUNES:
	        return new TimePickerDialog(this, timePickerLunes, hour, minute, false);
	    }
	    return null;
	}

	/**
	 * Each of the seven listeners stores the chosen time in hour and minute and writes it to its
	 * own day field as "HH:MM", for example 7 and 5 give "07:05".
	 */
	private TimePickerDialog.OnTimeSetListener timePickerLunes =
	new TimePickerDialog.OnTimeSetListener() {

	@Override
	public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
		hour   = selectedHour;
        minute = selectedMinute;
        horaLun.setText(new StringBuilder().append(pad(hour)).append(":").append(pad(minute)));

	}
	};
	
	private TimePickerDialog.OnTimeSetListener timePickerMartes =
	new TimePickerDialog.OnTimeSetListener() {
	
	@Override
	public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
		hour   = selectedHour;
        minute = selectedMinute;
        horaMar.setText(new StringBuilder().append(pad(hour)).append(":").append(pad(minute)));

	}
	};
	
	private TimePickerDialog.OnTimeSetListener timePickerMiercoles =
	new TimePickerDialog.OnTimeSetListener() {

	@Override
	public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
		hour   = selectedHour;
        minute = selectedMinute;
        horaMier.setText(new StringBuilder().append(pad(hour)).append(":").append(pad(minute)));

	}
	};
		
	private TimePickerDialog.OnTimeSetListener timePickerJueves =
	new TimePickerDialog.OnTimeSetListener() {

	@Override
	public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
		hour   = selectedHour;
        minute = selectedMinute;
        horaJue.setText(new StringBuilder().append(pad(hour)).append(":").append(pad(minute)));

	}
	};
	
	private TimePickerDialog.OnTimeSetListener timePickerViernes =
	new TimePickerDialog.OnTimeSetListener() {

	@Override
	public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
		hour   = selectedHour;
        minute = selectedMinute;
        horaVie.setText(new StringBuilder().append(pad(hour)).append(":").append(pad(minute)));

	}
	};

	private TimePickerDialog.OnTimeSetListener timePickerSabado =
	new TimePickerDialog.OnTimeSetListener() {

	@Override
	public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
		hour   = selectedHour;
        minute = selectedMinute;
        horaSab.setText(new StringBuilder().append(pad(hour)).append(":").append(pad(minute)));

	}
	};

	private TimePickerDialog.OnTimeSetListener timePickerDomingo =
	new TimePickerDialog.OnTimeSetListener() {

	@Override
	public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
		hour   = selectedHour;
        minute = selectedMinute;
        horaDom.setText(new StringBuilder().append(pad(hour)).append(":").append(pad(minute)));

	}
	};
	
	/**
	 * True if at least one day toggle is on; otherwise shows a toast and returns false.
	 */
	public boolean checaDias()
	{
		boolean ok = false;
		if(!swLun.isChecked() && !swMar.isChecked() && !swMier.isChecked() && !swJue.isChecked() && !swVier.isChecked() && !swSab.isChecked() && !swDom.isChecked())
		{
			Toast toast = Toast.makeText(getApplicationContext(), "Debe seleccionar al menos un dia.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else ok = true;
		return ok;
	}
	
	public boolean checaStack()
	{
		boolean ok = false;
		// Counts the child views the ListView currently holds; zero shows a toast and blocks
		// saving.
		int numDeAvenidas = stack.getChildCount();
		if(numDeAvenidas > 0)
		{
			ok =true;
		}
		else 
		{
			Toast toast = Toast.makeText(getApplicationContext(), "Debe agregar al menos una avenida.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		return ok;
	}
	
	/**
	 * Left-pads values below 10 with one zero: 9 gives "09", 12 gives "12".
	 */
	private static String pad(int c) {
	    return (c >= 10) ? String.valueOf(c) : "0" + String.valueOf(c);
	}		
	
	public boolean validaNombreAlarma()
	{
		boolean ok=true;
		// Only an empty name fails; a name of only spaces passes.
		if(nombreAlarma.getText().toString().equals(""))
		{
			ok = false;
			Toast toast = Toast.makeText(getApplicationContext(), "Debe ingresar un nombre para la alarma", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		return ok;
	}
	
    /**
     * Disables typing in all seven time fields, empties the avenue list through removeAll and
     * clears the name; it does not touch the toggles or the time texts.
     */
    public void anulaTodo()
    {
    	horaLun.setKeyListener(null);
    	horaMar.setKeyListener(null);
    	horaMier.setKeyListener(null);
    	horaJue.setKeyListener(null);
    	horaVie.setKeyListener(null);
    	horaSab.setKeyListener(null);
    	horaDom.setKeyListener(null);
    	removeAll();
    	nombreAlarma.setText(""); 	
    }
	
}//main
