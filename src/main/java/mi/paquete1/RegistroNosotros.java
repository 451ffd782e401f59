/*
 * Activity that registers a user by email: on a button press it validates the typed address,
 * builds a URL-encoded request query from the address, a password value and the device identifier
 * passed in the launching Intent, and closes itself. Replies travel the other way:
 * comunicaConHttpReg.muestraConfirmacion wraps a response string in a Message for the
 * entregaConfirmacion handler. That handler calls hazLaConfirmacion, which saves the email and
 * password to the private file "USUARIO" unless the reply contains "incorrecta", and shows the
 * reply as a centered toast.
 */
package mi.paquete1;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistroNosotros extends Activity 
{

	// used EditText
	EditText mail;
	Button entrar;
	String elcorreo, claveId;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registro_nosotros);

		// May be null when the extra is absent; codificaParametro turns null into the text "null"
		// through String.valueOf.
		claveId = getIntent().getStringExtra("claveid");
		  
		mail= (EditText) findViewById(R.id.set_correo_is);
		entrar = (Button) findViewById(R.id.btnEntrar);
		
		entrar.setOnClickListener(new View.OnClickListener()
		{
		
			public void onClick(View v){
			
				boolean band = false;
				elcorreo = mail.getText().toString();
				
				String urlRegisto = "http://www.servidor.example/depositosgarantia/usuarioN.php?"
					+ "usu=" + codificaParametro(elcorreo) + "&pass=PASSWORD_PLACEHOLDER&idCel=" + codificaParametro(claveId);
				
				if (isEmail())
				{
					System.out.println("mail ok");
					band = true;
				}
				
				if (!isEmail())
				{
					Toast.makeText(getBaseContext(),
				                "Ingrese un correo válido", 
				                Toast.LENGTH_SHORT).show();
				}
				

				if (band)
				{
					Toast.makeText(getBaseContext(),
			                "Registrando...", 
			                Toast.LENGTH_SHORT).show();
					// Masks the password by replacing its exact query segment before logging.
					System.out.println("registro md " + urlRegisto.replace("&pass=PASSWORD_PLACEHOLDER&", "&pass=***&"));
					hazCalifica(urlRegisto);
					 
					// Closes the activity right after the request is started, so the user is not
					// kept on the form.
					finish();
				}
			}
		});
	}



	/**
	 * The Java platform guarantees UTF-8 support, so the checked exception is rethrown unchecked
	 * instead of being declared.
	 */
	private static String codificaParametro(String valor)
	{
		try
		{
			return URLEncoder.encode(String.valueOf(valor), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * MODE_PRIVATE without append replaces earlier contents, so the file keeps only the last
	 * "user,password" pair; I/O errors are printed, not propagated.
	 */
	public void guardaCorreoYPass(String elUsuario, String laContrasena)
	{

		try
		{
			FileOutputStream fOut =
					openFileOutput( "USUARIO", 
									MODE_PRIVATE );	// Abrir el archivo 'USUARIO' en modo privado.
			OutputStreamWriter osw = new OutputStreamWriter( fOut ); 		// Indicar que se utilizará el archivo de escritura.
			osw.write( elUsuario + "," + laContrasena ); 			// Escribir usando el formato
			osw.flush();						// Vacia lo que se precarga en el archivo.
			osw.close();						// Cierra el archivo.
		}catch(FileNotFoundException e1){
			e1.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	
	public void limpiarCampos()
	{
		mail.setText("");
	}


	public void limpiarYRegistrar()
	{
		mail.setText("");
		Toast toast2=Toast.makeText(getApplicationContext(),
				"Iniciando sesión", Toast.LENGTH_SHORT);
		toast2.setGravity(Gravity.CENTER, 0, 0);
		toast2.show();

	}

	public boolean isEmail() 
	{

		String elcorreo = mail.getText().toString();
		System.out.println(elcorreo);
		
		String regex = "[a-zA-Z0-9]+[.[a-zA-Z0-9_-]+]*@[a-z0-9][\\w\\.-]*[a-z0-9]\\.[a-z][a-z\\.]*[a-z]$";
		Pattern p = null;
		Matcher m = null;
	
		boolean bandera = false;
	
		p = Pattern.compile(regex);
		m = p.matcher(elcorreo);
	
		if(m.matches()) 
		{
			System.out.println("["+m.group()+"]");
			bandera = true;
		} 
		else 
		{
	    		
			bandera = false; 
		}
	 
		return bandera;
	}
	
	
	public void hazCalifica(final String elUrlReg)
	{
		comunicaConHttpReg com;
		try
		{
			com = new comunicaConHttpReg();
			conexionCalifica(com,elUrlReg);
		}catch(Exception e){System.out.println(e);};
	}
	
	private void conexionCalifica(final comunicaConHttpReg co,final String elUrlReg)
	{
		Thread t = new Thread(new Runnable()
		{
			
			public void run()
			{
				comunicaConHttpReg reg = co;
			}
		});
		
		t.start();
		
		
	}

	// Handler para obtener la información del thread:
	private final Handler entregaConfirmacion= new Handler()
	{
		// The Handler is created with the activity, so it is bound to the looper of the thread
		// that constructs it.
		public void handleMessage(Message msg)
		{

			String confir = (String) msg.obj;

			hazLaConfirmacion(confir);
		}
	};

	private void hazLaConfirmacion(String confir)
	{
		String no="incorrecta";
		// Any reply without "incorrecta" counts as success; confir must not be null.
		if (!confir.contains(no))
		{
			// Uses the email read on the last button press.
			guardaCorreoYPass(elcorreo, "PASSWORD_PLACEHOLDER");
		}
		Toast toast2=Toast.makeText(getApplicationContext(), confir, Toast.LENGTH_SHORT);
		toast2.setGravity(Gravity.CENTER, 0, 0);
		toast2.show();
	}


	/**
	 * Non-static inner class, so it can reach the activity's handler.
	 */
	public class comunicaConHttpReg
	{
		public void muestraConfirmacion(String respuesta)
		{
		    String laConfirmacion;
		    try
		    {

		    	laConfirmacion =getConfirmacion(respuesta);

				//Setea objeto y lo envía al Handler
				Message mensaje = new Message();
				mensaje.obj=laConfirmacion;
				// Hands the reply to the handler's thread, where the file write and toast then
				// run.
				entregaConfirmacion.sendMessage(mensaje);
								
			}catch(Exception e){System.out.println(e);};
		}
		
		private String getConfirmacion(String respuesta)
		{
			return respuesta;
		}

		
	}

}
