/*
 * Runs the account gate in front of the alarm features. On start it copies the extras aves,
 * claveId and urlGlobal from the launching intent, and ponpaquete forwards them to every activity
 * it opens. If the private file ALARMA holds text, it shows the alarm menu; otherwise it shows the
 * login form. A login sends the address to urlGlobal on a background thread, and a Handler hands
 * the server's reply back to the UI thread. On an accepted reply the code writes
 * "mail,cerotrafico" into ALARMA, then finishes and relaunches itself so the new instance opens on
 * the alarm menu.
 */
package mi.paquete1;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Alarmas extends Activity {

	
	//*****Importantes*****
	String []aves;//array con los datos de avenidas, colonias y ciudades
	String claveId;//id del celular
	String urlGlobal;//url con ip y api
	//*****Drawables*****
	Drawable menuCiudad;
	Drawable menuAvenida;
	Drawable menuAlarma;
	Drawable menuInfo;
	//*****botones menú****
	Button btnMCiudad;
	Button btnMAlarmas;
	Button btnMBuscar;
	Button btnMInfo;
	Button btnMActu;
	//*****botones pantalla campo_alarmas****
	Button nuevaAlarma;
	Button verAlarmas;
	Button cerrarSesion;
	TextView textSetUser;
	/**
	 * Filled by sesionIniciada with the first comma-separated field of ALARMA; pantallaDeAlarmas
	 * shows it in textSetUser.
	 */
	String MAIL;//aqui guardo el correo con el cual se inicio sesión
	String[] contenido;
	//*****Botones pantalla registro****
	Button entrar;
	Button cancelar;
	Button enviar;
	//*****EditText's registro*****
	EditText mail;
	EditText contraseña;
	EditText confirma_contraseña;
	//*****EditText's Inicio de sesión*****
	EditText mailIs;
	EditText contraseñaIs;
	//*****Eltexto para la creación del file*****
	String elcorreo;
	
	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, which is the
	 * main thread. This lets the HTTP thread hand the reply back so Toasts and activity restarts
	 * run on the UI thread.
	 */
	private final Handler entregaConfirmacion = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		String confir = (String) msg.obj;
    		hazLaConfirmacion(confir);
    	}
    };
    /**
     * Same role as entregaConfirmacion, but it routes login replies to hazLaConfirmacionIniSe.
     */
    private final Handler entregaConfirmacionIniSe = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		String confir = (String) msg.obj;
    		hazLaConfirmacionIniSe(confir);
    	}
    };
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before either screen is built, because both use claveId and urlGlobal. It
        // expects the intent to carry extras; a null Bundle would throw NullPointerException.
        sacaBundles();//extraer Bundles
        
        // Revisar si ya se inicio sesion
        if (sesionIniciada()) {
        	pantallaDeAlarmas();
        }
        else
        {
        	//Se carga la pantalla de inicio de sesion
        	pantallaRegistro();
        }
        
	}
	/**
	 * deleteFile returns false and does nothing more when the file "cerotrafico" does not exist.
	 */
	public void borraURLGlobal(){
    	System.out.println("borrar urlglobal");
    	String FILENAME = "cerotrafico";
    	
    	 deleteFile(FILENAME);
    	}
	 //Metodo para empaquetar los datos extra a enviar
    public void ponpaquete(Intent i)
    {
    	 Bundle b =new Bundle();
    	 b.putStringArray("aves", aves);
         
         i.putExtra("claveId", claveId);
         i.putExtra("urlGlobal", urlGlobal);
         i.putExtras(b);
         
    } 
	//FUNCIÖN PARA EXTRAER LOS DATOS
    public void sacaBundles()
    {
    	Bundle b= getIntent().getExtras();
        aves=b.getStringArray("aves");
        claveId = b.getString("claveId");
        urlGlobal = b.getString("urlGlobal");
        
        
    }
    /**
     * Builds the logged-in menu; it relies on sesionIniciada having already set MAIL.
     */
    public void pantallaDeAlarmas(){
    	
    	setContentView(R.layout.main_alarmas);
    	
		//Cargar dibujables desde el XML
        menuCiudad = getResources().getDrawable(R.drawable.btn_ciudades);
        menuAvenida = getResources().getDrawable(R.drawable.btn_avenidas);
        menuAlarma = getResources().getDrawable(R.drawable.btn_alarmas_);
        menuInfo = getResources().getDrawable(R.drawable.btn_info);
        //Cargar Boton_botones
        nuevaAlarma=(Button) findViewById(R.id.btnNuevaAlarma);
    	verAlarmas=(Button) findViewById(R.id.btnVerAlarmas);
    	cerrarSesion=(Button) findViewById(R.id.cerrar_sesion);
    	textSetUser=(TextView)findViewById(R.id.set_usuario);
        btnMCiudad = (Button) findViewById(R.id.btnCiudadesAl);
        btnMBuscar = (Button) findViewById(R.id.btnBuscarAl);
        btnMAlarmas = (Button) findViewById(R.id.btnAlasAl);
        btnMInfo = (Button) findViewById(R.id.btnInfoAl); 
        btnMActu = (Button) findViewById(R.id.btnActualizaAl);
    	
    	/////**LOS ID'S USADOS
    	TextView viewU = (TextView) findViewById(R.id.txtViewUsuario);
		TextView viewA  = (TextView) findViewById(R.id.tvVerAlas);
		TextView viewNuA =(TextView) findViewById(R.id.tvNuevaAla);
		TextView viewTAlas =(TextView) findViewById(R.id.tituloAlarmas);
		
		
    	textSetUser.setText(MAIL);
    	cerrarSesion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// ALARMA is emptied before the new instance starts, so that instance's
				// sesionIniciada returns false and it opens on the login form with the same
				// extras.
				Alarmas.this.finish();
				borraFileUsuario();
				Intent i = new Intent(getBaseContext(), Alarmas.class);
				ponpaquete(i);
				i.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
	            startActivity(i);

			}
		});
    	nuevaAlarma.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Rereads ALARMA at click time rather than trusting the state at creation. If the
				// file was emptied meanwhile, the activity restarts on the login form.
				if (sesionIniciada()) {//se comprobo que se inicio sesion
    				Intent i = new Intent(getBaseContext(), NuevaAlarmaEstiloNuevo.class);
    				ponpaquete(i);//se agregan los extras
    				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
    			}else{
    				Toast toast = Toast.makeText(getApplicationContext(),"Debe iniciar sesión para poder crear alarmas",Toast.LENGTH_SHORT);
    		        toast.setGravity(Gravity.CENTER, 0, 0);
    		        toast.show();
    				Alarmas.this.finish();
    				Intent i = new Intent(getBaseContext(), Alarmas.class);
    				ponpaquete(i);
    				i.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
    	            startActivity(i);
    	            
    	                    
    			}
            }
		});
    	
    	verAlarmas.setOnClickListener(new View.OnClickListener() {
			
   			@Override
	         public void onClick(View arg0) {
   				if (sesionIniciada()) {//se comprobo que si se inicio sesion
   					Intent i = new Intent(getBaseContext(), VerAlarmas.class);
    				ponpaquete(i);//se agregan los extras
    				startActivity(i);
					
				}else{
					Toast toast = Toast.makeText(getApplicationContext(),"Debe iniciar sesión para ver tus alarmas creadas",Toast.LENGTH_SHORT);
			        toast.setGravity(Gravity.CENTER, 0, 0);
			        toast.show();
			        Alarmas.this.finish();
	                Intent i = new Intent(getBaseContext(), Alarmas.class);
	                ponpaquete(i);
	                i.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		            startActivity(i);
				}
   			}
		});
    	btnMCiudad.setOnClickListener(new View.OnClickListener() {
				
				//CUANDO SE PRESIONA AL BOTON SE HACE LO SIGUIENTE
				@Override
				public void onClick(View v) {
			        	 // Removes the "cerotrafico" file before opening MiProyecto2Activity, and
			        	 // this intent carries no extras.
			        	 borraURLGlobal();
					     Intent i = new Intent(getBaseContext(), MiProyecto2Activity.class);
				         startActivity(i);
			        	  
			       }
			});
		
		    btnMBuscar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					Intent i = new Intent(getBaseContext(), MiProyecto2Activity.class);
					// Reutiliza la actividad si ya esta abierta
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			        startActivity(i);
			       
				}
			});
			btnMInfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					
					Intent i = new Intent(getBaseContext(), Informacion.class);
					ponpaquete(i);
					startActivity(i);
				}
			});
			 // On this screen the alarms menu button has an empty handler.
			 btnMAlarmas.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
				    	
					}
				});
			
				   btnMActu.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							//SI NO SE USA EL LANZADOR NO ACTUALIZA LAS AVENIDAS Y LOS MAPAS
							Intent i = getBaseContext().getPackageManager().
							getLaunchIntentForPackage(getBaseContext().getPackageName());
								
							// On this screen no extras are attached to the launcher intent.
							startActivity(i);
							
					       }
					});
    }
    /**
     * Builds the login form; the only input field it binds is mailIs.
     */
    public void pantallaRegistro(){
    	
    	setContentView(R.layout.registro_nosotros);

		//Cargar dibujables desde el XML
        menuCiudad = getResources().getDrawable(R.drawable.btn_ciudades);
        menuAvenida = getResources().getDrawable(R.drawable.btn_avenidas);
        menuAlarma = getResources().getDrawable(R.drawable.btn_alarmas_);
        menuInfo = getResources().getDrawable(R.drawable.btn_info);
        //Cargar Boton_botones
        btnMCiudad = (Button) findViewById(R.id.btnCiudadesReg);
        btnMBuscar = (Button) findViewById(R.id.btnBuscarReg);
        btnMAlarmas = (Button) findViewById(R.id.btnAlasReg);
        btnMInfo = (Button) findViewById(R.id.btnInfoReg); 
        btnMActu = (Button) findViewById(R.id.btnActualizaReg);
        
		//EDITTEXT PARA EL REGISTRO
		mailIs = ((EditText)findViewById(R.id.set_correo_is));
		
    	//SE IMPRIME EL CLAVEID Y LA URLGLOBAL
        System.out.println("claveId vale: "+ claveId);
        System.out.println("urlGlobal vale: "+ urlGlobal);
        
		entrar=((Button)findViewById(R.id.btnEntrar));
		entrar.setOnClickListener(new View.OnClickListener() {
				
			@Override
		    public void onClick(View arg0) {
				//Aquí se valida todo
				boolean band=false;
				elcorreo=mailIs.getText().toString();
				String urlIniciarSesion=urlGlobal+"agregaMail.php?usu="+Uri.encode(elcorreo)+"&pass="+"cerotrafico"+"&idCel="+claveId;
			    		    
		    	// band records whether the whole text matched the address pattern, and the request
		    	// is sent only when it is true.
		    	if (isEmailIniSe()) {
		    		System.out.println("mail ok");
		    		
		    		band=true;
				}
		    	if (!isEmailIniSe()) {
		    		
		    		Toast.makeText(getBaseContext(),"Ingrese un correo válido",Toast.LENGTH_SHORT).show();
		    				    	}//si todo salio bien se registra
			    	if (band) {
			    		Toast toast = Toast.makeText(getApplicationContext(),"Iniciando Sesión",Toast.LENGTH_SHORT);
			   	        toast.setGravity(Gravity.CENTER, 0, 0);
			   	        toast.show();
	    				System.out.println("urlIniciarSesion:  "+urlIniciarSesion);
	    				// Returns at once; the reply comes later through entregaConfirmacionIniSe.
	    				hazCalificaIniciaSesion(urlIniciarSesion);
					}
				
			}
		});

		// On this screen the city button deletes "cerotrafico" and then restarts through the
		// package launcher intent.
		btnMCiudad.setOnClickListener(new View.OnClickListener() {
			
			//CUANDO SE PRESIONA AL BOTON SE HACE LO SIGUIENTE
			@Override
			public void onClick(View v) {
		           borraURLGlobal();
		           
		           Intent i = getBaseContext().getPackageManager().
		   			getLaunchIntentForPackage(getBaseContext().getPackageName());
					
					startActivity(i);
		        
		       }
		});
	
	    btnMBuscar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				Intent i = new Intent(getBaseContext(), MiProyecto2Activity.class);
				
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        startActivity(i);
		       
			}
		});
		btnMInfo.setOnClickListener(new View.OnClickListener() {
			
			//CUANDO SE PRESIONA AL BOTON SE HACE LO SIGUIENTE
			@Override
			public void onClick(View v) {
				
				 Intent i = new Intent(getBaseContext(), Informacion.class);
			        
			        ponpaquete(i);
			        
			        startActivity(i);
			       
			}
		});
		 btnMAlarmas.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			    	
				}
			});
		
			   btnMActu.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//SI NO SE USA EL LANZADOR NO ACTUALIZA LAS AVENIDAS Y LOS MAPAS
						Intent i = getBaseContext().getPackageManager().
			   			getLaunchIntentForPackage(getBaseContext().getPackageName());
			   			// Unlike the alarm menu's refresh button, this one forwards the extras.
			   			ponpaquete(i);//se agregan los extras
						startActivity(i);
						
				       }
				});       
    	
    		    
    }

    public void ponEstiloPantallaRegistro(){
    }

    // Lee el fichero de sesion; si no esta vacio hay una sesion iniciada
    public boolean sesionIniciada(){
    	
    	// Reads the file one byte at a time and casts each byte to char, so only single-byte
    	// characters come back exactly as written.
    	String FILENAME = "ALARMA";
    	 String user = "";
    	 String vacio="";
    	 try {
 			
 			// Abrir el fichero
 			StringBuffer fileContent = new StringBuffer("");
 			// If ALARMA has never been written, openFileInput throws, the empty catch swallows it,
 			// user stays "" and the method returns false.
 			FileInputStream fis = openFileInput(FILENAME);
 		   
 			int ch;
 			
 			// Mientras no se llegue al final del fichero, seguir leyendo.
 		
 			while( (ch = fis.read()) != -1)
 			   fileContent.append((char)ch);
 			fis.close();
 			user = new String(fileContent);
 			
 			System.out.println("contenido dle file:"+user);
 			 contenido = user.split(",");
         	MAIL=contenido[0];
 			
 		} catch (Exception e) {
 			
 		}
    	 boolean ok;
    	 // An empty file gives user "" and false; MAIL then keeps whatever value it had before.
    	 if (!user.equals(vacio)) {
         	ok=true;
 		}
 		else {
         	ok=false;
 		   
 		}
    	 
    	 return ok;
    	}
    /**
     * MODE_PRIVATE replaces any earlier content, so the file holds only the latest "user,password"
     * pair.
     */
    public void guardaCorreoYPass(String elUsuario,String laContrasena){
    	System.out.println("guardado el usuario"+elUsuario+"\n y contraseña: "+laContrasena);
        
    	String FILENAME = "ALARMA";
    	

    	try {
			FileOutputStream fOut = openFileOutput(FILENAME,
					MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fOut); 
	    	
	    	//---write the string to the file---
	    	osw.write(elUsuario+","+laContrasena);
	    	
	    	osw.flush();
	    	osw.close();
		} catch (FileNotFoundException e1) {
			
			e1.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
    	
    }
    /**
     * Logs out by truncating ALARMA to empty rather than deleting it, which sesionIniciada treats
     * the same as no file.
     */
    public void borraFileUsuario(){

    	System.out.println("borrado file");
    	String FILENAME = "ALARMA";
    	try {
			FileOutputStream fOut = openFileOutput(FILENAME,
					MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fOut); 
	    	
	    	//---write the string to the file---
	    	osw.write("");
	    	
	    	osw.flush();
	    	osw.close();
		} catch (FileNotFoundException e1) {
			
			e1.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
    }
	    public void limpiarCampos(){
    	mail.setText("");
    	contraseña.setText("");
    	confirma_contraseña.setText("");
    }
	    public void limpiarYRegistrar(){
	    	
	    	
	    	mail.setText("");
	    	contraseña.setText("");
	    	confirma_contraseña.setText("");
	    	Toast toast = Toast.makeText(getApplicationContext(),"Regitrando",Toast.LENGTH_SHORT);
	        toast.setGravity(Gravity.CENTER, 0, 0);
	        toast.show();
	    }
	    /**
	     * Exact, case-sensitive comparison; two empty fields compare equal, which is why
	     * validaCamposVacios exists.
	     */
	    public boolean validaContraseñas(){
	    	
	    	String contra=contraseña.getText().toString();
	    	String confirm=confirma_contraseña.getText().toString();
	    	System.out.println("contra"+contra);
	    	System.out.println("confirm"+confirm);
	    	
	    	return contra.equals(confirm);
	    }
	    /**
	     * True only when both fields are non-empty; whitespace alone counts as non-empty.
	     */
	    public boolean validaCamposVacios(){
	    	String vacio="";
	    	String contra=contraseña.getText().toString();
	    	String confirm=confirma_contraseña.getText().toString();
	    	System.out.println("contra"+contra);
	    	System.out.println("confirm"+confirm);
	    	
	    	return !contra.equals(vacio)&&!confirm.equals(vacio);
	    }
	    public boolean isEmail() {
			
			String elcorreo=mail.getText().toString();
			System.out.println(elcorreo);
			String PATRON_CORREO ="[a-zA-Z0-9]+[.[a-zA-Z0-9_-]+]*@[a-z0-9][\\w\\.-]*[a-z0-9]\\.[a-z][a-z\\.]*[a-z]$";
	        Pattern p = Pattern.compile(PATRON_CORREO);
	        Matcher m  = p.matcher(elcorreo);
	        
	        if (m.find()) {
	            System.out.println( "[" + m.group() + "]" );
				return true;
			}
			else {
				return false; 
			}
		
		}
	    /**
	     * Registration counterpart of hazCalificaIniciaSesion; its reply goes through
	     * entregaConfirmacion to hazLaConfirmacion.
	     */
	    public void hazCalifica(String elUrlReg){
			//Inicia la conexión con el segundo hilo
			
    		try
			{
				comunicaConHttpReg com = new comunicaConHttpReg();
				conexionCalifica(com,elUrlReg);
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
    		
		}
    	/**
    	 * The request runs on a new thread so the UI thread does not block. On IOException or
    	 * HttpDame.ApiException this method only prints the trace and posts no message.
    	 */
    	private void conexionCalifica(final comunicaConHttpReg co,final String elUrlReg)
    	{
    		final Thread  hilo = new Thread(new Runnable()
    		{
				@Override
				public void run()
				{
					try {
						new HttpDame(elUrlReg,co);
						
					} catch (IOException e) {
						e.printStackTrace();
					
					} catch (HttpDame.ApiException e) {
						e.printStackTrace();
					}
					
				}
    		});
    		hilo.start();
    	}
    	/**
    	 * An inner, non-static class, so it can reach the activity's Handler field.
    	 * muestraConfirmacion may be called from the worker thread and only forwards the text
    	 * through sendMessage.
    	 */
    	public class comunicaConHttpReg
    	{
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
    		 * Returns the response unchanged.
    		 */
    		private String getConfirmacion(String respuesta){
    			
    			return respuesta;
    			
    		}
    		
    	};
    	//FIN DEL PROCESO REGISTRA
    	
    	
    	//PROCESO INICIA SESION
	    public void guardaCorreoYPassIniSe(String elUsuario,String laContrasena){
	    	// Same "user,password" format and overwrite behaviour as guardaCorreoYPass.
	    	String FILENAME = "ALARMA";
	    
	    	try {
				FileOutputStream fOut = openFileOutput(FILENAME,
						MODE_PRIVATE);
				OutputStreamWriter osw = new OutputStreamWriter(fOut); 
		    	
		    	//---write the string to the file---
		    	osw.write(elUsuario+","+laContrasena);
		    	
		    	osw.flush();
		    	osw.close();
			} catch (FileNotFoundException e1) {
				
				e1.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
	    	
	    }
	    /**
	     * Uses mailIs and contraseñaIs and shows a Toast at the top centre.
	     */
	    public void limpiarYRegistrarIniSe(){
	    	
	    	
	    	
	    	mailIs.setText("");
	    	contraseñaIs.setText("");
	    	
	    	Toast toast = Toast.makeText(getApplicationContext(),"Regitrando",Toast.LENGTH_SHORT);
	        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	        toast.show();
	    }
	    
	    public boolean isEmailIniSe() {
			
			String elcorreo=mailIs.getText().toString();
			System.out.println(elcorreo);
			String PATRON_CORREO ="[a-zA-Z0-9]+[.[a-zA-Z0-9_-]+]*@[a-z0-9][\\w\\.-]*[a-z0-9]\\.[a-z][a-z\\.]*[a-z]$";
	        Pattern p = Pattern.compile(PATRON_CORREO);
	        Matcher m  = p.matcher(elcorreo);
	        
	        if (m.matches()) {
	            System.out.println( "[" + m.group() + "]" );
				return true;
			}
			else {
				return false; 
			}
		
		}
	    /**
	     * Called from the entrar button with the URL already built; the reply reaches
	     * hazLaConfirmacionIniSe.
	     */
	    public void hazCalificaIniciaSesion(String elUrlReg){
			//Inicia la conexión con el segundo hilo
			
    		try
			{
				comunicaConHttpInSe com = new comunicaConHttpInSe();
				conexionCalificaInSe(com,elUrlReg);
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
    		
		}
    	/**
    	 * Same threading as conexionCalifica, but it pairs with the login callback class.
    	 */
    	private void conexionCalificaInSe(final comunicaConHttpInSe co,final String elUrlReg)
    	{
    		final Thread  hilo = new Thread(new Runnable()
    		{
				@Override
				public void run()
				{
					try {
						new HttpDame(elUrlReg,co);
						
					} catch (IOException e) {
						e.printStackTrace();
					
					} catch (HttpDame.ApiException e) {
						e.printStackTrace();
					}
					
				}
    		});
    		hilo.start();
    	}
    	
    	/**
    	 * Login counterpart of comunicaConHttpReg; it posts to entregaConfirmacionIniSe.
    	 */
    	public class comunicaConHttpInSe
    	{
    		public void muestraConfirmacion(String respuesta) {
    			try {
    				String laConfirmacion = getConfirmacion(respuesta);
    				
    				Message mensaje = new Message();
					mensaje.obj = laConfirmacion;
					entregaConfirmacionIniSe.sendMessage(mensaje);
					
    			} catch (Exception e) {
    				System.out.println(e);
    			}
    		}
    		private String getConfirmacion(String respuesta){
    			
    			return respuesta;
    			
    		}
    		
    	};
	    
	    
    //FIN PROCESO INICIA SESION
        private void hazLaConfirmacionIniSe(String confir)
        {
        	// Success is judged by substring: a reply containing "Sesion" or "Tu correo" stores
        	// elcorreo with the fixed password, then finishes and restarts so the new instance
        	// shows the alarm menu. Any other reply is only shown as a Toast.
        	if (confir.contains("Sesion")||confir.contains("Tu correo")) {
    			System.out.println("El correo de inicio de sesion: "+elcorreo);
    			guardaCorreoYPassIniSe(elcorreo,"cerotrafico");
    			
    			Toast toast = Toast.makeText(getApplicationContext(),confir, Toast.LENGTH_SHORT);
    	        toast.setGravity(Gravity.CENTER, 0, 0);
    	        toast.show();
    	        Alarmas.this.finish();
                Intent i = new Intent(getBaseContext(), Alarmas.class);
                ponpaquete(i);
                startActivity(i);
                
        	}//si no se registro correctamente solo imprime
        	else {
        		
        	Toast toast = Toast.makeText(getApplicationContext(),confir, Toast.LENGTH_SHORT);
	        toast.setGravity(Gravity.CENTER, 0, 0);
	        toast.show();
	        
        	}
        }
        private void hazLaConfirmacion(String confir)
        {
        	// Case-sensitive check: any reply containing "Tu" counts as a successful registration
        	// and takes the same store-and-restart path.
        	if (confir.contains("Tu")) {
        		guardaCorreoYPass(elcorreo,"cerotrafico");
        		Toast toast = Toast.makeText(getApplicationContext(),confir, Toast.LENGTH_LONG);
    	        toast.setGravity(Gravity.CENTER, 0, 0);
    	        toast.show();
    	        Alarmas.this.finish();
                Intent i = new Intent(getBaseContext(), Alarmas.class);
                ponpaquete(i);
                startActivity(i);
        		 
			}
        	else
        	{
        	Toast toast = Toast.makeText(getApplicationContext(),confir, Toast.LENGTH_LONG);
	        toast.setGravity(Gravity.CENTER, 0, 0);
	        toast.show();
        	}
        }
}
