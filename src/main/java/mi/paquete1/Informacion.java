/*
 * An Activity with an information screen, menu buttons to the app's other screens, and a form that
 * sends a user suggestion to the server. onCreate first reads the starting intent's extras, then
 * binds views and listeners; the menu listeners forward part of those extras with ponpaquete.
 * Sending builds a URL and runs HttpDame on a new thread. The reply comes back through
 * comunicaConHttpSu on that thread, which posts it to entregaConfirmacion so the toast and
 * finish() happen on the main thread.
 */
package mi.paquete1;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import mi.paquete1.HttpDame.ApiException;

public class Informacion extends Activity {
	Typeface fontTitulo;
	Typeface font;
	TextView noma;
	TextView sego;
	TextView txtInfo1;
	TextView txtInfo2;
	TextView txtInfo3;
	TextView txtInfo4;
	EditText laSugerencia;
	Button enviar;
	Button btnMCiudad;
	Button btnMBuscar;
	Button btnMAlarmas;
	Button btnMInfo;
	Button btnMActu;
	String[] aves;
	String avsJuntas;
	String nombre;
	String id;
	String edo;
	String claveId;
	String urlGlobal;
	String lunes;
	String martes;
	String miercoles;
	String jueves;
	String viernes;
	String sabado;
	String domingo;
	Drawable menuAvenida;
	Drawable menuCiudad;
	Drawable menuAlarma;
	Drawable menuInfo;
	TextView tituloInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.informacion);
		// Runs before the listeners are set because sending uses urlGlobal and claveId. It expects
		// the intent to carry extras: getExtras returns null otherwise, and the first lookup would
		// throw.
		sacaBundles();
		//VIEWS
		btnMCiudad = (Button) findViewById(R.id.btnCiudadInfo);
		btnMBuscar = (Button) findViewById(R.id.btnBuscarInfo);
		btnMAlarmas = (Button) findViewById(R.id.btnAlarmasInfo);
		btnMInfo = (Button) findViewById(R.id.btnInfoInfo);
		btnMActu = (Button) findViewById(R.id.btnActualizaInfo);
		laSugerencia= (EditText) findViewById(R.id.sugerencia);
		enviar= (Button) findViewById(R.id.enviaSugerencia);
		txtInfo1 = (TextView) findViewById(R.id.txtInfo1);
		txtInfo2 = (TextView) findViewById(R.id.txtInfo2);
		txtInfo3 = (TextView) findViewById(R.id.txtInfo3);

		
		//LISTENERS
        
		
        btnMCiudad.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v) {
				// Deletes the private file, then relaunches through the app's launch intent, which
				// carries none of this screen's extras.
				borraURLGlobal();
		    	PackageManager PM = getBaseContext().getPackageManager();
				Intent i = PM.getLaunchIntentForPackage(getBaseContext().getPackageName());
				startActivity(i);
		    			
			}});
        
        btnMBuscar.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v) {
		    	Intent i	= new Intent(getBaseContext(), MiProyecto2Activity.class);
		    	// CLEAR_TOP with SINGLE_TOP reuses an existing MiProyecto2Activity in the task.
		    	// The screens above it are closed, and the intent is delivered to it instead of
		    	// creating a new instance.
		    	i.setFlags(
		    			Intent.FLAG_ACTIVITY_CLEAR_TOP |
		    			Intent.FLAG_ACTIVITY_SINGLE_TOP
		    			);
		    	startActivity(i);
			}
		});
        
        btnMAlarmas.setOnClickListener(new OnClickListener(){
				
				public void onClick(View v) {
					 Intent i = new Intent(getBaseContext(),Alarmas.class);
					 ponpaquete(i);
					 // setFlags replaces the flags rather than adding to them, so only
					 // PREVIOUS_IS_TOP is set.
					 i.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					 startActivity(i);
				}});
        
        btnMActu.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v) {
				// The same launch intent as the city button, but this one carries aves, claveId
				// and urlGlobal, and the file is kept.
				Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
				ponpaquete(i);
		    	
		        startActivity(i);
				}});
		
        enviar.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				
			    	// The user's text becomes a query parameter: spaces are swapped for
			    	// underscores, and then the text is URL-encoded.
			    	String suge=laSugerencia.getText().toString();
			        //A url no le gustan los espacios sin representacion
			        suge=suge.replaceAll(" ", "_");
			        // For example, "café con leche" becomes "caf%C3%A9_con_leche". Characters such
			        // as & are escaped, so they cannot split the query string.
			        suge=Uri.encode(suge);
			        
				    String vacio="";
					// The test runs on the encoded text, so only an empty box counts as missing; a
					// single space becomes "_" and is sent.
					if(suge.equals(vacio)) {	//Avisa si no ha definido su sugerencia
					Toast toast2= Toast.makeText(getApplicationContext(), "Debe ingresar una sugerencia", Toast.LENGTH_SHORT); 
					toast2.setGravity(Gravity.CENTER, 0, 0);
						toast2.show();
					}
					else{							//Si la sugerencia es valida a guardar
							Toast toast2= Toast.makeText(getApplicationContext(), "Enviando sugerencia...", Toast.LENGTH_SHORT); 
							toast2.setGravity(Gravity.CENTER, 0, 0);
							toast2.show();
							// urlGlobal is joined as is, so it must end where "sugerencia.php" can
							// directly follow.
							String urlEnviaSugerencia=urlGlobal + "sugerencia.php?texto=" + suge
							+"&idCel="+claveId;
							System.out.println("url envia sugerencia: "+urlEnviaSugerencia);
							
							hazSugerencia(urlEnviaSugerencia);
					}
				
			}
		});

	}
	
    public void sacaBundles(){
  	  	Bundle b = getIntent().getExtras();
  	  	aves	=b.getStringArray("aves");
	    claveId=b.getString("claveId");
	    urlGlobal=b.getString("urlGlobal");
	    nombre=b.getString("nombre");
	    id=b.getString("id");
	    edo=b.getString("edo");
	    lunes=b.getString("lunes");
	    martes=b.getString("martes");
	    miercoles=b.getString("miercoles");
	    jueves=b.getString("jueves");
	    viernes=b.getString("viernes");
	    sabado=b.getString("sabado");
	    domingo=b.getString("domingo");
		avsJuntas=b.getString("avesJuntas");
    }
    /**
     * Passes on only aves, claveId and urlGlobal; the names and day strings read in sacaBundles
     * stay here.
     */
    public void ponpaquete(Intent i){
		Bundle b = new Bundle();
		b.putStringArray("aves", aves);			
		i.putExtra("claveId", claveId);
		i.putExtra("urlGlobal",urlGlobal);
		i.putExtras(b);
    }
    
    public void borraURLGlobal(){
        System.out.println("borrar urlglobal");
    	String FILENAME="cerotrafico";
    	deleteFile(FILENAME);
    }
    /**
     * Returns at once; the reply arrives later through entregaConfirmacion.
     */
    public void hazSugerencia(final String elUrlReg) {

		try {
			comunicaConHttpSu com = new comunicaConHttpSu();
			conexionCalifica(com, elUrlReg);
		} catch (Exception e) {
			System.out.println(e);

		}

	}

	private void conexionCalifica(final comunicaConHttpSu comunicador,
			final String elUrlReg) {

		// The request runs on its own thread because HttpDame does its network work inside the
		// constructor, which Android does not allow on the main thread.
		Thread hilo = new Thread(new Runnable() {
			public void run() {
				try {
					new HttpDame(elUrlReg, comunicador, 1);

				} catch (IOException e) {
					// When an exception ends up here, no reply reaches the handler, so the screen
					// stays open.
					e.printStackTrace();
				} catch (ApiException e) {
					e.printStackTrace();
				}

			}
		});
		hilo.start();

	}

	
	/**
	 * An inner, non-static class so it can reach this activity's Handler. muestraConfirmacion is
	 * called on the worker thread.
	 */
	public class comunicaConHttpSu {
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

		/**
		 * Returns the reply unchanged, so the toast shows the leading space that HttpDame adds.
		 */
		private String getConfirmacion(String respuesta) {

			return respuesta;
		}

	}

	private void hazLaConfirmacion(String confir) {
		Toast toast2= Toast.makeText(getApplicationContext(), confir, Toast
				.LENGTH_SHORT); 
		toast2.setGravity(Gravity.CENTER, 0, 0);
			toast2.show();
			// The screen closes after any reply, including the " Error de conexi\u00f3n." that a
			// failed request gives.
			finish();
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may show a toast and call finish().
	 */
	private final Handler entregaConfirmacion = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String confir = (String) msg.obj;
			hazLaConfirmacion(confir);
		}

	};


	
}
