/*
 * Shows the signed-in user's saved alarms and lets each one be opened for editing. onCreate reads
 * the city data passed in the starting Intent and the stored credentials, then requests the alarm
 * list on a background thread. The reply comes back through comunicaConHttpVerAla to two Handlers
 * on the main thread: one shows status text, and the other parses the reply into the list rows.
 * The parsed tags are kept in alarmas in row order, so a tapped row can send that alarm's fields
 * to the edit screen. sacaBundles must run first, because the navigation extras and the request
 * URL read the fields it fills.
 */
package mi.paquete1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class VerAlarmas extends Activity {

	//*****Importantes*****
	String []aves;//array con los datos de avenidas, colonias y ciudades
	String claveId;//id del celular
	String urlGlobal;//url con ip y api
	//*****botones menú****
	Button btnMCiudad;
	Button btnMAlarmas;
	Button btnMBuscar;
	Button btnMInfo;
	Button btnMActu;
	//*****pantalla de alarmas creadas****
	TextView cargando;
	ListView lista;
	ArrayList<String> alarmas = new ArrayList<String>();//una etiqueta <alarma .../> por renglon
	
	/**
	 * Created with the activity on the main thread, so it is bound to that looper. The download
	 * thread posts status text here, such as the connection-error message, and the text lands in
	 * the loading label.
	 */
	private final Handler entregaEstado = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		cargando.setText((String) msg.obj);
    	}
    };
	/**
	 * Carries the raw reply to llenaLista on the main thread, which is the only thread allowed to
	 * set the ListView adapter.
	 */
	private final Handler entregaAlarmas = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		llenaLista((String) msg.obj);
    	}
    };
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills aves, claveId and urlGlobal. These must be set before ponpaquete forwards them and
        // before the request URL is built below.
        sacaBundles();//extraer Bundles
        setContentView(R.layout.main_alarmas_creadas);
        
        cargando = (TextView) findViewById(R.id.cargando_alarmas);
        lista = (ListView) findViewById(R.id.list);
        btnMCiudad = (Button) findViewById(R.id.btnCiudadesAlAl);
        btnMBuscar = (Button) findViewById(R.id.btnBuscarAlAl);
        btnMAlarmas = (Button) findViewById(R.id.btnAlasAlAl);
        btnMInfo = (Button) findViewById(R.id.btnInfoAlAl); 
        btnMActu = (Button) findViewById(R.id.btnActualizaAlAl);
        
        //al tocar una alarma se abre para editarla
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// When the list shows only the "No tienes alarmas creadas" placeholder, alarmas is
				// empty, so tapping that row opens nothing.
				if (position < alarmas.size()) {
					String alarma = alarmas.get(position);
					Intent i = new Intent(getBaseContext(), DetalleAlarmaEstiloNuevo.class);
					ponpaquete(i);
					// Each extra is one attribute of the tapped tag. For example, lun="0800" gives
					// "lunes" = "0800", and a day with no time arrives as "0".
					i.putExtra("nombre", dameValor(alarma, "nom"));
					i.putExtra("id", dameValor(alarma, "id"));
					i.putExtra("lunes", dameValor(alarma, "lun"));
					i.putExtra("martes", dameValor(alarma, "mar"));
					i.putExtra("miercoles", dameValor(alarma, "mier"));
					i.putExtra("jueves", dameValor(alarma, "juev"));
					i.putExtra("viernes", dameValor(alarma, "vier"));
					i.putExtra("sabado", dameValor(alarma, "sab"));
					i.putExtra("domingo", dameValor(alarma, "dom"));
					i.putExtra("avesJuntas", dameValor(alarma, "avs"));
					startActivity(i);
				}
			}
		});
        btnMCiudad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        	 // Deletes the file that holds the chosen city's base URL, then opens the main
		        	 // screen with no extras.
		        	 borraURLGlobal();
				     Intent i = new Intent(getBaseContext(), MiProyecto2Activity.class);
				     startActivity(i);
		       }
		});
        btnMBuscar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				Intent i = new Intent(getBaseContext(), MiProyecto2Activity.class);
				// If the main screen is already in the back stack, the screens above it are closed
				// and the existing instance gets the Intent instead of a new one.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        startActivity(i);
			}
		});
        btnMAlarmas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes this list and reopens Alarmas with the same city data; SINGLE_TOP reuses
				// Alarmas if it is already on top.
				VerAlarmas.this.finish();
				Intent i = new Intent(getBaseContext(), Alarmas.class);
				ponpaquete(i);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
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
        btnMActu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The app's own launcher Intent starts it again from its entry screen.
				Intent i = getBaseContext().getPackageManager().
				getLaunchIntentForPackage(getBaseContext().getPackageName());
				startActivity(i);
			}
		});
        
        // The ALARMA file holds "user,pass": index 0 is the user, index 1 the password. Both are
        // URI-encoded so characters such as '@' or '&' stay inside their query value.
        String[] contenido = buscaUserYPass().split(",");
        String urlAlarmas = urlGlobal+"dameAlarmasMail.php?usu="+Uri.encode(contenido[0])+"&pass="+Uri.encode(contenido[1])+"&idCel="+claveId;
        // Returns at once; the list is filled later, when the thread posts to entregaAlarmas.
        conexion(new comunicaConHttpVerAla(), urlAlarmas);
	}
	
	public void borraURLGlobal(){
    	System.out.println("borrar urlglobal");
    	String FILENAME = "cerotrafico";
    	deleteFile(FILENAME);
	}
	 //Metodo para empaquetar los datos extra a enviar
    public void ponpaquete(Intent i)
    {
    	 // aves travels inside a Bundle and the two strings travel as plain extras. putExtras
    	 // merges them all, matching the keys sacaBundles reads back.
    	 Bundle b =new Bundle();
    	 b.putStringArray("aves", aves);
         i.putExtra("claveId", claveId);
         i.putExtra("urlGlobal", urlGlobal);
         i.putExtras(b);
    } 
    public void sacaBundles()
    {
    	Bundle b= getIntent().getExtras();
        aves=b.getStringArray("aves");
        claveId = b.getString("claveId");
        urlGlobal = b.getString("urlGlobal");
    }
	//Busca el username y password en archivo
	public String buscaUserYPass(){
		String FILENAME = "ALARMA";
		String contenido = "";
		try {
			// Reads the private file one byte at a time. If opening or reading throws, contenido
			// stays the empty string.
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
	
	//Un renglon por alarma: <alarma id="1" nom="Casa" lun="0730" ... avs="AV1_AV2_" diario="1"/>
	public void llenaLista(String respuesta)
	{
		// Cleared first so that a reload does not append to an earlier list.
		alarmas.clear();
		// Returns before any adapter is set, so the ListView keeps whatever adapter it had, which
		// is none on a fresh screen.
		if (respuesta.startsWith(" nad")) {
			//no se pudo descargar: el texto de estado ya dice el error
			return;
		}
		// The search text includes the trailing space, so the "<alarmas n=...>" wrapper is not
		// matched. Each piece runs from "<alarma " up to, but not including, the next "/>", and
		// the next search starts at that "/>".
		int i = respuesta.indexOf("<alarma ");
		while (i != -1) {
			int fin = respuesta.indexOf("/>", i);
			alarmas.add(respuesta.substring(i, fin));
			i = respuesta.indexOf("<alarma ", fin);
		}
		if (alarmas.size() == 0) {
			String[] nada = {"No tienes alarmas creadas"};
			// The placeholder uses its own row layout and text id, different from the name rows.
			lista.setAdapter(new ArrayAdapter<String>(this, R.layout.custom_row_view_nada, R.id.nada, nada));
		}
		else {
			String[] nombres = new String[alarmas.size()];
			// Row k shows the name of alarmas.get(k); the click listener relies on that same
			// index.
			for (int k = 0; k < nombres.length; k++) {
				nombres[k] = dameValor(alarmas.get(k), "nom");
			}
			lista.setAdapter(new ArrayAdapter<String>(this, R.layout.custom_row_view, R.id.name, nombres));
		}
	}
	
	//Lee el valor de campo="valor" dentro de una etiqueta
	public static String dameValor(String alarma, String campo)
	{
		char[] cha = alarma.toCharArray();
		String valor = "";
		// The value begins after the space, the field name, '=' and '"', that is, campo.length() +
		// 3 characters past the match. For " nom=\"Casa\"" found at p, reading starts at p+6 and
		// stops at the closing quote, giving "Casa".
		int i = alarma.indexOf(" "+campo+"=\"") + campo.length() + 3;
		while (i < cha.length && cha[i] != '"') {
			valor += cha[i];
			i++;
		}
		return valor;
	}
	
	/**
	 * The request runs inside the HttpDame constructor on a new thread. IOException and
	 * ApiException are only printed here, so nothing reaches the screen from this method.
	 */
	public void conexion(final comunicaConHttpVerAla co, final String url)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					new HttpDame(co, url);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (HttpDame.ApiException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	//HttpDame llama a estos metodos desde su hilo: pasan todo a los Handlers
	public class comunicaConHttpVerAla
	{
		/**
		 * Routes a status message to the loading label via entregaEstado.
		 */
		public void devuelveD(String respuesta) {
			Message mensaje = new Message();
			mensaje.obj = respuesta;
			entregaEstado.sendMessage(mensaje);
		}
		/**
		 * Routes the full server reply to entregaAlarmas, which calls llenaLista.
		 */
		public void llenarConsultorios(String respuesta) {
			Message mensaje = new Message();
			mensaje.obj = respuesta;
			entregaAlarmas.sendMessage(mensaje);
		}
	}
}
