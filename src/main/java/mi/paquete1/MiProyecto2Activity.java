/*
 * Shows a city's traffic reports. It loads a stored device key and a city root URL from private
 * files, and asks a server for the key or the city list when either is missing. It then downloads
 * the chosen city's report and lists its avenues, each with a traffic-light icon set by its
 * mention count. Network work runs on new threads, whose callback objects post results to static
 * Handlers that change the views. Tapping an avenue opens a popup with up to ten recent reports,
 * and from there a second popup sends a user report. Most state lives in static fields shared by
 * handlers, parsers and the activity, and estadoBack records which popup is open so that Back and
 * key events go to the right place.
 */
package mi.paquete1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Single activity that swaps between two layouts: main for the city list and main2 for the avenue
 * list, with popups layered on main2.
 */
public class MiProyecto2Activity extends Activity 
{
	/**
	 * Full report request URL: urlRaiz followed by the report script path and a query ending in
	 * clave= and claveId. It is empty until a city is known.
	 */
	public static String detenUri;
	/**
	 * Device key read from the CLAVEUNICA1 file. It stays "0" until that file is read or
	 * conexionSimple.devuelve stores a fresh one.
	 */
	public static String claveId;
	/**
	 * Root URL of the chosen city, as stored in the cerotrafico file. Report and send URLs are
	 * built by appending paths to it.
	 */
	public static String urlRaiz;
	public static paqueteAvenida[] lasAvenidas;
	public static paqueteAvenida_Parcelable[] lasAvenidasParcelable;
	/**
	 * Reusable row pools of 100 each, built once in onCreate. hazLasOperaciones puts the icon,
	 * name and arrow in rows[i] and the mention count in rows2[i].
	 */
	public static TableRow[] rows;
	public static TableRow[] rows2;
	/**
	 * Name and mention-count labels, indexed like the row pools, so avenue i always uses the same
	 * pair of views.
	 */
	public static TextView[] labels;
	public static TextView[] labelsMenciones;
    public static TextView[] textoUrl1;
    public static TextView[] space;
	/**
	 * Traffic-light icons and edit arrows, one per pooled row.
	 */
	public static ImageView[] imagenes;
	public static ImageView[] flecha;
	private static TableLayout tablaMenciones;
	public static Button actualizar;
	public static Button info;
	public static Button ciudad;
	public static Button alarmas;
	public static Button buscar;
	static LinearLayout llAlarmas;
	
	/**
	 * Click handler shared by every avenue row. It reads the avenue from the row's tag and opens
	 * its detail popup.
	 */
	public static View.OnClickListener escucha;
	/**
	 * Click handler for city rows, whose tag carries the city root URL. inicializa replaces it
	 * with a version that also sets bandYaTengo and bandRegion.
	 */
	public static View.OnClickListener escuchaUrl;
	View.OnClickListener actualizar_click_listener;
	View.OnClickListener ciudad_click_listener;
	View.OnClickListener alarmas_click_listener;
	View.OnClickListener informacion_click_listener;
	Drawable renglon;
	
	public static TextView cargando;
	/**
	 * True until the search field first gains focus. The first focus therefore clears the field's
	 * placeholder text, and until then the filter ignores that text.
	 */
	public static boolean bandTermino;
	/**
	 * City-list row pool of 50, paired by index with textoUrl1. onCreate and inicializa rebuild
	 * it, so each city list starts from views that have no parent.
	 */
	static TableRow[] laRow;
	public static TextView textoUrl;
	public static EditText termino;
	public static TableRow row = null;
	public static TextView label = null;
	public static ImageView imagen = null;
	static SharedPreferences settings;
	static SharedPreferences.Editor editor;
	/**
	 * Avenue names from dameArrayAvenidas, passed as the "aves" string array to the alarms and
	 * information screens.
	 */
	public static String[] aves;
	public static App app;
	public static TextView detenTexto;
	public static TextView detenTexto3;
	private static ImageView imagenPort;
	public static Button regresar2;
	/**
	 * Drawable ids for the green, yellow and red traffic lights, looked up by name at run time.
	 * getIdentifier yields 0 when a name is missing.
	 */
	public static int verde;
	public static int amarillo;
	public static int rojo;
	public static Drawable imgFlecha;
	public static Drawable imgDiv;
	public static int btn_reporta;
	public static TableLayout tablaUrl;
	public static ScrollView scrollUrl;
	/**
	 * Which layer Back closes: 0 is the avenue list, 1 is the detail popup from haz2 and 2 is the
	 * report popup from boton.
	 */
	public static int estadoBack;
	public static ImageView silver;
	/**
	 * Holds the report URL captured at the end of onCreate, so that hazlo can reload that URL
	 * later.
	 */
	public static Conne con;
	/**
	 * Built by enviar and read by its worker thread to open the send request.
	 */
	private static String urlYtwitt;
	static Typeface font;
	static Typeface fontTitulo;
	private static TableLayout tablaAvs;
	
    /**
     * Overwrites the private cerotrafico file with m; this is the file onCreate reads the city
     * root from. MODE_PRIVATE replaces any earlier contents, and write failures are printed and
     * otherwise ignored.
     */
    public void Memorias(String m)
    {
    	String FILENAME = "cerotrafico";
        	try
        	{
        	FileOutputStream fos;
        		fos = openFileOutput(FILENAME,Context.MODE_PRIVATE);
        		
        	fos.write(m.getBytes());
        	fos.close();
        	}
        	catch (FileNotFoundException e1)
        	{
        			e1.printStackTrace();
        	} 
        	catch (IOException e2)
        	{
        			e2.printStackTrace();
        	}
    }
	
	
	
	
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) 
    {
    	
        super.onCreate(savedInstanceState);
        renglon = getResources().getDrawable(R.drawable.renglon);
        // These are static and outlive an earlier instance of the activity in the same process, so
        // the search flag and popup state are reset here.
        bandTermino = true;
        app = new App();
        estadoBack = 0;
        setContentView(R.layout.main);
        textoUrl = (TextView)findViewById(R.id.txtUrls);
        tablaUrl = (TableLayout)findViewById(R.id.tablaUrl);
        scrollUrl = (ScrollView)findViewById(R.id.scrollUrl);
        // Fifty city rows are prepared up front, and hazLasOperacionesUrl caps the city count to
        // this size.
        laRow = new TableRow[50];
        textoUrl1 = new TextView[50]; 
        cargando = (TextView)findViewById(R.id.cargando);
        cargando.setGravity(Gravity.CENTER);
        cargando.setTextColor(Color.BLACK);
        cargando.setTextSize(30);
     
        TextView view = (TextView) findViewById(R.id.barraTitulo);
        
        
        	for(int i=0;i<50;i++)
        	{
    
        		laRow[i] = new TableRow(this);
        		textoUrl1[i] = new TextView(this);

        	}
        	
        row = new TableRow(this); 
        imagen = new ImageView(this);
        label = new TextView(this);
        
        label.setTextSize(30);
        
     	verde = getResources().getIdentifier("sign_big_green","drawable","mi.paquete1");
     	amarillo = getResources().getIdentifier("sign_big_yellow","drawable","mi.paquete1");
     	rojo = getResources().getIdentifier("sign_big_red","drawable","mi.paquete1");
     	imgFlecha = getResources().getDrawable(R.drawable.editar);
     	imgDiv = getResources().getDrawable(R.drawable.entre_avenidas);
     	
     	btn_reporta = getResources().getIdentifier("btn_reporta","drawable","mi.paquete1");
     	
     	// One hundred reusable views of each kind back the avenue table, and hazLasOperaciones
     	// indexes them by avenue position.
     	rows = new TableRow[100];
     	rows2 = new TableRow[100];
     	labels = new TextView[100];
     	labelsMenciones = new TextView[100];
     	space = new TextView[100];
     	imagenes = new ImageView[100];
     	flecha = new ImageView[100];
     	
     	 // On focus, the search field drops its placeholder once, guarded by bandTermino. It
     	 // toggles the soft keyboard in the list state (0) and the report state (2), but not while
     	 // the detail popup is open (1).
     	 escuchaTermino = new View.OnFocusChangeListener() 
     	{
     		public void onFocusChange(View v, boolean hasFocus) 
     		{
     			if (termino.hasFocus())
     			{
     				if(bandTermino)
     				{
     					bandTermino = false;
     					termino.setText("");
     				}
     				if(estadoBack == 0)
     				{
     				InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
     				inputMgr.toggleSoftInput(0, 0);
     				}
     				if(estadoBack == 2)
     				{
     					InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
     					inputMgr.toggleSoftInput(0, 0);
     				}
     			}
     		}
 		};
     	// Avenue row tap: focus moves to the refresh button and the keyboard hides. The status
     	// line shows a loading text and then the avenue name through handler, and estadoBack
     	// becomes 1 before the popup opens.
     	escucha = new View.OnClickListener() 
		{
            public void onClick(View v) 
            {
     			actualizar.setFocusableInTouchMode(true);	
    			actualizar.requestFocus();
    			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    			Message mensaje = new Message();
    			mensaje.obj = "Cargando...";
    			handler.sendMessage(mensaje);
    			estadoBack = 1;
    			
    			paqueteAvenida cual = (paqueteAvenida)v.getTag();
    			
    			
    			// Called before haz2, which reads cual.subdivisiones[0].
    			cual.calculaSubdivs();
    			
    			mensaje = new Message();
    			mensaje.obj = cual.nombre;
    			
    			handler.sendMessage(mensaje);
    			haz2(cual);

            }
        };
        
        // City row tap from the first city list. It saves the city root through Memoria so later
        // launches skip the list, builds detenUri with the current key and loads the report with
        // haz.
        escuchaUrl = new View.OnClickListener() 
		{
            public void onClick(View v) 
            {
    			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    			String cual = (String)v.getTag();
    			Message mensaje = new Message();
    			mensaje.obj = cual;
    			new Memoria(cual);
    			urlRaiz = cual;
    			urlGlobal = cual;
    			// The root gets reportexml11T.php and the fixed query appended, ending with clave=
    			// and the key; the key is "0" if none has arrived yet.
    			detenUri = cual+"reportexml11T.php?cx=0&cy=0&plataforma=4&clave="+claveId;
    			haz(detenUri);
    			System.out.println("URL de primera vez (cual):"+cual+"\n urlGlobal vale: "+urlGlobal);
            }
        };
        
     	// The display width is used to size the avenue name labels below.
     	Display dis = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
     	for(int j=0;j<100;j++)
     	{
     	rows[j] = new TableRow(this);
    	rows2[j] = new TableRow(this);
    	row.setId(j+100); 
    	row.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    	labels[j] = new TextView(this);
    	labels[j].setTextSize(20);
    	// Name labels take the display width minus 100 pixels, leaving that much of the row for
    	// the traffic-light icon and the arrow.
    	labels[j].setWidth(dis.getWidth()-100);
    	labels[j].setTextColor(Color.BLACK);
    	labelsMenciones[j] = new TextView(this);
    	space[j] = new TextView(this);
    	labelsMenciones[j].setTextSize(15);
    	labelsMenciones[j].setTextColor(Color.RED);
    	imagenes[j] = new ImageView(this);
    	imagenes[j].setMaxHeight(10);
    	flecha[j] = new ImageView(this);
     	}
     	
     	// The key is read before the city file, so the report URL built below already carries it.
     	// A missing file throws and falls back to requesting a new key on a background thread.
     	String FILENAME2 = "CLAVEUNICA1";
        claveId="0";
     	
     	try
     	{
     		System.out.println("Buscando clave al inicio...");
     	StringBuffer fileContent = new StringBuffer("");

        FileInputStream fis = openFileInput(FILENAME2);

        int ch;

        // Reads byte by byte and casts each byte to char, so only single-byte text comes back
        // unchanged.
        while((ch = fis.read()) != -1)
        {
           fileContent.append((char)ch);
        }
        fis.close();

        claveId = new String(fileContent);

        System.out.println("Clave encontrada, la clave es: "+claveId);
     	}
     	catch(Exception e)
     	{
     		System.out.println("Clave no encontrada...");
     		// recuperaClave starts the key request. conexionSimple.devuelve later saves the key,
     		// and rebuilds detenUri if a city is already set.
     		recuperaClave();
     	}

        
        String FILENAME = "cerotrafico";
        // bandRegion becomes true only when a saved city root is found, and arranca uses it to
        // decide whether to load the report at once.
        bandRegion = false;
        detenUri = "";
        try
        {
        	StringBuffer fileContent = new StringBuffer("");

            FileInputStream fis = openFileInput(FILENAME);

            int ch;

            while((ch = fis.read()) != -1)
            {
               fileContent.append((char)ch);
            }
            fis.close();

            detenUri = new String(fileContent);
        	urlRaiz = detenUri;
        	// The saved file holds only the root, so the report URL is composed here with the key
        	// read above.
        	detenUri = detenUri+"reportexml11T.php?cx=0&cy=0&plataforma=4&clave="+claveId;
        	bandRegion = true;
           
        }
        catch(Exception e)
    	{
        	// Sin ciudad guardada: se pide la lista de ciudades al servidor
        	recuperaUrl();
        	// With no city, the screen stays on the main layout until the user picks a city from
        	// the list that recuperaUrl loads.
        	bandYaTengo = false;
    	}
        
        
        // Refresh reloads the report for the current detenUri, rebuilding the avenue list layout
        // from scratch through haz.
        actualizar_click_listener = new View.OnClickListener() 
		{
            public void onClick(View v) 
            {
            	
            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    			haz(detenUri);
            	
            }
            
        };
        
        // City button: returns to the main layout, resets shared state and the row pools through
        // inicializa, and requests the city list again.
        ciudad_click_listener = new View.OnClickListener() 
		{
            public void onClick(View v) 
            {
            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    			setContentView(R.layout.main);
    			inicializa();
    			recuperaUrl();
            }
        };
        
        // Alarms button: starts the Alarmas screen with the avenue names, the key and the city
        // root. FLAG_ACTIVITY_SINGLE_TOP reuses an Alarmas instance already on top instead of
        // stacking another.
        alarmas_click_listener = new View.OnClickListener() 
		{
            public void onClick(View v) 
            {
    			Intent i = new Intent(getBaseContext(), Alarmas.class);
    			Bundle b = new Bundle();
    			b.putStringArray("aves",aves);
        		i.putExtra("claveId",claveId);
        		i.putExtra("urlGlobal",urlGlobal);
    			i.putExtras(b);
    			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			startActivity(i);
            }
        };
        
        // Information button: passes the same extras as the alarms button, without the single-top
        // flag.
        informacion_click_listener = new View.OnClickListener() 
		{
            public void onClick(View v) 
            {
    			Intent i = new Intent(getBaseContext(), Informacion.class);
    			Bundle b = new Bundle();
    			b.putStringArray("aves",aves);
    			i.putExtra("claveId",claveId);
    			i.putExtra("urlGlobal",urlGlobal);
    			i.putExtras(b);
    			startActivity(i);
            }
        };
        
        
        
        
       
        // arranca depends on bandRegion, bandYaTengo and detenUri from the file reads above. It
        // also needs the click listeners set just before, because haz installs them on its
        // buttons.
        arranca();
        // con keeps the detenUri known at this point, so a key that arrives later does not change
        // the URL it holds.
        con = new Conne(detenUri);
    }
    
    /**
     * Loads the report at once when a city is known. With bandRegion set it also copies the root
     * into urlGlobal; with only bandYaTengo set it loads detenUri as it is. With neither flag set,
     * the city list stays on screen.
     */
    public void arranca()
    {
    	 
    	 System.out.println("Entra directo.");
    	 
    	 if(bandRegion)
	     {
    		 urlGlobal = urlRaiz;
	    	 System.out.println(" ffk  url el botujjones: "+detenUri+"\n LaurlGlobal vale: "+urlGlobal);
	    	 haz(detenUri);
	     }
	     else if(bandYaTengo)
	     {
	    	 haz(detenUri);
	     }
    }
    /**
     * Waits one second on a new thread and then calls hazlo on the given Conne. Exceptions,
     * including an interrupted sleep, are printed.
     */
    public void ensenaVentana(Conne c)
    {
    	new Thread(new Runnable() 
        {
	         public void run() 
	         {	
			     try 
			     {
			    	 Thread.sleep(1000);
			         c.hazlo();
						
			     }
	              
	             
	             catch (Exception e) 
	             {
	            	 e.printStackTrace();
	             }
	          }
        }).start();
    }
    
    /**
     * Repeats the first half of onCreate for a fresh main layout. It clears the search flag, the
     * popup state and App, rebinds the city-list views, and reallocates the 50-row pool so rows
     * from an earlier list are not reused.
     */
    public void inicializa()
    {
    	bandTermino = true;
        app = new App();
        estadoBack = 0;
        setContentView(R.layout.main);
        textoUrl = (TextView)findViewById(R.id.txtUrls);
        cargando = (TextView)findViewById(R.id.cargando);
        cargando.setGravity(Gravity.CENTER);
        cargando.setTextColor(Color.BLACK);
        cargando.setTextSize(30);
        tablaUrl = (TableLayout)findViewById(R.id.tablaUrl);
        scrollUrl = (ScrollView)findViewById(R.id.scrollUrl);
        laRow = new TableRow[50];
        textoUrl1 = new TextView[50]; 
        for(int i=0;i<50;i++)
    	{

    		laRow[i] = new TableRow(this);
    		textoUrl1[i] = new TextView(this);
    		
    		// The replacement city listener also posts the tapped city to handlerUrl. It marks the
    		// city as chosen through bandYaTengo and bandRegion and saves it through Memoria
    		// before loading the report.
    		escuchaUrl = new View.OnClickListener() 
    		{
                public void onClick(View v) 
                {
        			String cual = (String)v.getTag();
        			Message mensaje = new Message();
        			mensaje.obj = cual;
        			handlerUrl.sendMessage(mensaje);
        			new Memoria(cual);
        			bandYaTengo = true;
        			bandRegion = true;
        			urlRaiz = cual;
        			urlGlobal = cual;
        			System.out.println("url ciudades main: "+cual+"\n La urlGlobal vale: "+urlGlobal);
        			detenUri = cual+"reportexml11T.php?cx=0&cy=0&plataforma=4&clave="+claveId;
        			haz(detenUri);
                }
            };

    	}
    }
    
    
    
    /**
     * Starts the city-list request on a background thread; the results come back to a
     * comunicaConHttpM instance.
     */
    public void recuperaUrl()
    {
    	comunicaConHttpM com  = new comunicaConHttpM();
    	conexionMenu(com);
    }
    
    /**
     * Starts the key request on a background thread; the answer arrives in
     * conexionSimple.devuelve.
     */
    public void recuperaClave()
    {
    	System.out.println("");		
    	
    	conexionSimple cl  = new conexionSimple();
    	conexionCl(cl);
    }
    
    /**
     * Runs the key request on its own thread, so the caller in onCreate does not wait for the
     * network.
     */
    public void conexionCl(final conexionSimple cs)
    {
    	new Thread(new Runnable() 
        {
	         public void run() 
	         {
	        	 new HttpDame("http://www.servidor-vial.example/app/claveUnicaTelefono.php",cs);
	          }
        }).start();
    }
    
    
    
	
   
    /**
     * Back closes one layer at a time: from the report popup to the detail popup, then from the
     * detail popup to the list, and from the list it finishes the activity. estadoBack must stay
     * in step with the open popups for this to match the screen.
     */
    @Override
    public void onBackPressed() 
    {
        if(estadoBack == 1)
        {
        	estadoBack = 0;
        	popupWindow1.dismiss();
        }
        else if(estadoBack == 2)
        {
        	estadoBack = 1;
        	popupWindow.dismiss();
        }
        else
        {
        	finish();
        }
    }
   
    public View.OnFocusChangeListener escuchaTermino;
   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

    //Handle key events
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The Back key keeps the default handling.
            return super.onKeyDown(keyCode, event);
        }
        else
        {
        	// Las teclas se reenvían al texto del reporte cuando ya existe
        	if(estadoBack != 0 && textoReporte != null)
        	{
        		// Once estadoBack is not 0 and a report popup has been built, other keys are
        		// copied into the report text field. They then also get the default handling
        		// below.
        		textoReporte.dispatchKeyEvent(event);
        	}
        }
        	
        return super.onKeyDown(keyCode, event);
    }
    
    
    /**
     * These Handlers are created with the class and receive messages from network threads and
     * parsers, so views change only inside handleMessage, on the handler's own thread. This one
     * sets the status line detenTexto.
     */
    private static final Handler handler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg)
        {
        	detenTexto.setText((String) msg.obj);
        }
    };
    /**
     * Writes only into the first city row; the listener installed by inicializa uses it to echo
     * the tapped city.
     */
    private static final Handler handlerUrl = new Handler() 
    {
        @Override
        public void handleMessage(Message msg)
        {
        	textoUrl1[0].setText((String) msg.obj);
        }
    };
    /**
     * Shows the final status and reveals the information and city buttons.
     */
    private static final Handler handlerDesbloquea = new Handler() 
    {
        @Override
        public void handleMessage(Message msg)
        {
        	detenTexto.setText((String) msg.obj);
        	info.setVisibility(View.VISIBLE);
        	ciudad.setVisibility(View.VISIBLE);
        }
    };
    
    /**
     * Passes the progress icon name from dameAvenidas to ejecuta.
     */
    private static final Handler barraEstado = new Handler() 
    {
        @Override
        public void handleMessage(Message msg)
        {
        	ejecuta((String) msg.obj);
        	
        }
    };
    /**
     * Clears the search field. ejecuta calls handleMessage on it directly instead of queuing a
     * message.
     */
    private static final Handler buscaTermino = new Handler() 
    {
        @Override
        public void handleMessage(Message msg)
        {
        	termino.setText("");
        }
    };
    
    /**
     * Rebuilds the avenue table with the given array, whether it is the full list or a filtered
     * one.
     */
    private static final Handler llenaTablaAvs = new Handler() 
    {
        @Override
        public void handleMessage(Message msg)
        {
        	paqueteAvenida[] avenidas = (paqueteAvenida[]) msg.obj;
        	hazLasOperaciones(avenidas);
        }
    };
    /**
     * Builds the city list from the raw server text.
     */
    private static final Handler llenaTablaAvsDameUrls = new Handler() 
    {
        @Override
        public void handleMessage(Message msg)
        {
        	String resp = (String)msg.obj;
        	hazLasOperacionesUrl(resp);
        }
    };
    /**
     * Shows a status text in the cargando view of the city-list layout.
     */
    private static final Handler alteraTextBox = new Handler() 
    {
        @Override
        public void handleMessage(Message msg)
        {
        	String resp = (String)msg.obj;
        	cargando.setText(resp);
        }
    };
    
    /**
     * Clears the table and rebuilds one two-row entry per avenue from the shared pools. Both rows
     * carry the avenue as their tag, so escucha finds it whichever row is tapped. Reused rows are
     * emptied with removeAllViews first, because a view cannot be added to a second parent.
     */
    public static void hazLasOperaciones(paqueteAvenida[] avenidas)
    {
    	tablaAvs.removeAllViews();
    	tablaAvs.setGravity(Gravity.CENTER);
    	int size = avenidas.length;
    	for (int i = 0; i < size; i++) {
	    		rows[i].setId(i + 100); 
				rows2[i].setId(i + 100); 
					rows2[i].setBackgroundDrawable(imgDiv);
					
				rows[i].setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				     
				flecha[i].setImageDrawable(imgFlecha);
				// Semáforo según las menciones: verde sin menciones, amarillo hasta 5, rojo más de 5
				imagenes[i].setImageResource(verde);
				// Example: 0 mentions stays green, 3 turns yellow and 6 turns red.
				if(avenidas[i].cuantosS > 5)
				{
					imagenes[i].setImageResource(rojo);
				}
				else if(avenidas[i].cuantosS > 0)
				{
					imagenes[i].setImageResource(amarillo);
				}
				labels[i].setText(cortaTexto(avenidas[i].nombre));
				String texto = "menciones en la última hora";
				// The label is the mention count, a space and the fixed phrase.
				labelsMenciones[i].setText(avenidas[i].cuantosS + " "+texto);
				space[i].setText(" ");
				try
				{
					rows[i].removeAllViews();
					rows2[i].removeAllViews();
					
					
					
					rows2[i].setTag(avenidas[i]);
					rows2[i].setOnClickListener(escucha);
					
					rows[i].addView(imagenes[i]);
					rows[i].addView(labels[i]);
					rows[i].addView(flecha[i]);
					
					rows[i].setTag(avenidas[i]);
					rows[i].setOnClickListener(escucha);
					tablaAvs.addView(rows[i]);
					
					rows2[i].addView(space[i]);
					rows2[i].addView(labelsMenciones[i]);
					
					tablaAvs.addView(rows2[i]);
				}
				catch(Exception e)
				{
					System.out.println(e);
				}
		}
    }
    
    public static String cortaTexto(String pacortar)
    {
    	char[] sub;
    	String cortado = "";
    	sub = pacortar.toCharArray();
    	if(pacortar.length() >= 20)
    	{
    		cortado = pacortar;
    	}
    	else
    	{
    		cortado = pacortar;
    	}
    	return cortado;
    }
    
    /**
     * Parses the city-list answer by hand. The answer is parsed when it is at least four
     * characters long and does not begin with a space followed by n, a and d. In that case the
     * count is read from index 14 up to the next double quote, and each entry is found by scanning
     * for u=" and reading the root URL and then the name.
     */
    public static void hazLasOperacionesUrl(String respuesta)
    {
    	System.out.println(respuesta);
    	char[] resp = respuesta.toCharArray();
    	String cuant = "";
    	int cuantas;
    	int j =14;
    	
		    if( resp.length >= 4 && ((resp[0]!=' ')||(resp[1]!='n')||(resp[2]!='a')||(resp[3]!='d')))
		    {
		    		// El número de ciudades va desde la posición 14 hasta la siguiente comilla
		         	while(j < resp.length && resp[j] != '"')
		         	{
		         		cuant = cuant + resp[j];
		         		j++;
		         	}
		         	
		         	System.out.println(cuant);
		         	// parseInt throws NumberFormatException when the trimmed text is not a number.
		         	cuantas = Integer.parseInt(cuant.trim());
		         	// Clamped to the range 0 to 50, so the arrays and row pools are not indexed
		         	// past their size. Example: 75 becomes 50 and -2 becomes 0.
		         	cuantas = Math.max(0, Math.min(cuantas, Math.min(laRow.length, textoUrl1.length)));
		         	int k = 0;
		         	String urls[] = new String[cuantas];
		         	String nombres[] = new String[cuantas];
		         	String cad = "";
		         	String cad2 = "";
		         	
		         	// Cada ciudad: u="url" seguido del nombre entre comillas
		         	while(k < cuantas && j + 2 < resp.length)
		         	{
			         	 // Characters that do not begin u=" are skipped one at a time. The loop
			         	 // ends after cuantas entries or when fewer than three characters remain,
			         	 // so k counts the entries actually found and the loop below uses k.
			         	 if(resp[j] != 'u' || resp[j+1] != '=' || resp[j+2] != '"')
			        	 {
			        		 j++;
			        		 continue;
			        	 }
			        	 j+=3;
			        	 while(j < resp.length && resp[j] != '"')
			        	 {
			        		 cad2 = cad2 + resp[j];
			        		 System.out.println(cad2);
			        		 j++;
			        	 }
			        	 urls[k] = cad2;
			        	 
			        	 cad2 = "";
			        	 // Moves from the closing quote of the URL over seven characters to the
			        	 // first character of the name.
			        	 j+=7;
			        	 while(j < resp.length && resp[j] != '"')
			        	 {
			        		 cad = cad + resp[j];
			        		 j++;
			        	 }
			        	 nombres[k] = cad;
			        	 cad = "";
			        	 
			        	 k++;
		         	}
		         	
		         	for(int i=0;i<k;i++)
		         	{
			        	 // City row ids start at 200, while avenue row ids start at 100.
			        	 laRow[i].setId(i + 200); 
							
						laRow[i].setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
						     
						textoUrl1[i].setGravity(Gravity.CENTER);
						textoUrl1[i].setText(nombres[i]);
						textoUrl1[i].setTextColor(Color.BLACK);
						textoUrl1[i].setBackgroundColor(Color.parseColor("#FFFFFF"));
						textoUrl1[i].setTextSize(30);
						laRow[i].addView(textoUrl1[i]);
						// The tag holds the root URL that the city click listener reads on tap.
						laRow[i].setTag(urls[i]);
						laRow[i].setOnClickListener(escuchaUrl);
						
						
						tablaUrl.addView(laRow[i]);
		         	}
		    }
		    else
		    {
		    	 // Otherwise a single row is added with no city text and no click listener.
		    	 String[] nombres = new String[1];
		    	 laRow[0].setId(0 + 200); 
					
				laRow[0].setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				     
				textoUrl1[0].setText(nombres[0]);
				textoUrl1[0].setTextColor(Color.BLACK);
				textoUrl1[0].setTextSize(30);
				laRow[0].addView(textoUrl1[0]);
				tablaUrl.addView(laRow[0]);
		    	}
		    
    }
    
    /**
     * Toggles the soft keyboard, showing it when hidden and hiding it when shown.
     */
    public void apareceTeclado()
    {
    	InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(0, 0);
    }
    
    /**
     * Sets the progress image by drawable name. The "T" marker that dameAvenidas sends last sets
     * resource id 0 and empties the search field.
     */
    public static void ejecuta(String icon)
    {
    	
    	if(icon == "T")
    	{
    		int resID = 0;
    		imagenPort.setImageResource(resID);
    		buscaTermino.handleMessage(null);
    	}
    	else
    	{
	    	try
	    	{
		        int resID = imagenPort.getContext().getResources().getIdentifier(icon, "drawable","mi.paquete1");
		        imagenPort.setImageResource(resID);
	    	}
	    	catch(Exception e)
	    	{
	    		System.out.println(e);
	    	}
    	}
    }
    
    /**
     * Switches to the avenue layout, rebinds every static view reference to it and then starts a
     * background request for elUrlReg. Static fields such as tablaAvs, detenTexto and termino
     * point at the views from the most recent call.
     */
    public void haz(String elUrlReg)
    {
        setContentView(R.layout.main2);
        // Clears the table of the previous layout so the pooled rows lose their parent and can be
        // added to the new table. On the first call tablaAvs is null, and the exception is
        // ignored.
        try
        {
        	tablaAvs.removeAllViews();	
        }
        catch(Exception e)
        {
        	
        }
        tablaAvs = (TableLayout)findViewById(R.id.tablaAvenidas);
        TextView view = (TextView) findViewById(R.id.siguenosEn2);
        actualizar = (Button)findViewById(R.id.btnActualiza);
        
        
        actualizar.setOnClickListener(actualizar_click_listener);

        ciudad = (Button)findViewById(R.id.btnCiudadMa);
        alarmas = (Button)findViewById(R.id.btnAlarmasMa); 
        info = (Button)findViewById(R.id.btnInfoMa);
        
        alarmas.setOnClickListener(alarmas_click_listener);
        ciudad.setOnClickListener(ciudad_click_listener);
        info.setOnClickListener(informacion_click_listener);
        
        
        detenTexto = (TextView)findViewById(R.id.texto1);
        detenTexto.setText("Iniciando comunicación");
        
        imagenPort = (ImageView)findViewById(R.id.barraEdo);
        termino = (EditText)findViewById(R.id.termino);
        termino.setOnFocusChangeListener(escuchaTermino);
        
        // Each edit filters avs again and redraws the table through llenaTablaAvs.
        termino.addTextChangedListener(new TextWatcher()
        {

        	public void afterTextChanged(Editable s)
        	{
        		try
        		{
        			try
                	{
        				// Filtra las avenidas cuyo nombre contiene el término buscado
	        			if(termino.getText().toString().length() != 0 && !bandTermino)
	        			{
		        			String term = termino.getText().toString().toUpperCase();
		        			
		        			// Works in two passes: first the indices of matches, then an array of
		        			// exactly tam entries. Example: with names A, B-A and C and the term
		        			// a, uppercased to A, cuales gets 0 and 1 and nueva holds the first
		        			// two avenues.
		        			int[] cuales = new int[avs.length];
		        			int tam = 0;
		        			
		        			for(int j = 0; j<avs.length; j++){
		        					        				
		        				if(avs[j].nombre.contains(term))
		        				{
		        					cuales[tam] = j;
		        					tam++;
		        				}
		        			}
		        			paqueteAvenida[] nueva = new paqueteAvenida[tam];
		        			
		        			for(int i = 0; i<nueva.length;i++){
		        				nueva[i] = avs[cuales[i]];
		        			}		        				        		
		        			
		        			Message mensaje = new Message();
		        			mensaje.obj = nueva;				        				
		        			llenaTablaAvs.sendMessage(mensaje);
	        			}
	        			else
	        			{
	        				// Empty text, or the placeholder before the first focus, shows the
	        				// full list.
	        				Message mensaje = new Message();
		        			mensaje.obj = avs;				        				
		        			llenaTablaAvs.sendMessage(mensaje);
	        			}
                	}
                	catch(Exception e)
                	{
                		System.out.println(e);
                	}
        		}
        		
        		catch(Exception e)
        		{
        			System.out.println(e);
        		}
        	}

        	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
        	{
        		
        	
        	}

        	public void onTextChanged(CharSequence s, int start, int before, int count) 
        	{
        		try
            	{
        		 System.out.println(termino.getText() + " bbb");	
            	}
            	catch(Exception e)
            	{
            		System.out.println(e);
            	}
        	}
        });
        
        
     
        // Focus goes to the refresh button, so the search field is not the focused view when the
        // new layout appears.
        actualizar.setFocusableInTouchMode(true);	
		actualizar.requestFocus();
	    // The answer comes back through comunicaConHttp, whose methods post to the handlers above.
	    comunicaConHttp com  = new comunicaConHttp();
	    conexion(com,elUrlReg);
    }
    
    /**
     * Writes clave into cerotrafico, the file that holds the city root, and ignores any failure.
     */
    public void almacenaClave(String clave)
    {
    	String FILENAME = "cerotrafico";
        FileOutputStream fos;
        try
        {
        	fos = openFileOutput(FILENAME,Context.MODE_PRIVATE);
        	fos.write(clave.getBytes());
        	fos.close();
        }
        catch(Exception e)
        {
        	
        }
        
    }
    
    /**
     * Runs the report request on a new thread; the HttpDame constructor does the work with co as
     * its callback. IO and API failures are printed.
     */
    public void conexion(final comunicaConHttp co, final String elUrlRegion)
    {
    	new Thread(new Runnable() 
        {
	         public void run() 
	         {
		 		try 
		 		{	      
		 			System.out.println("url en httpdame: "+elUrlRegion);
					new HttpDame(elUrlRegion,co);
					
					
				} 
		         catch (IOException e) {
					e.printStackTrace();
				} catch (HttpDame.ApiException e) {
					e.printStackTrace();
				}
	          }
        }).start();
    }
    
   /**
    * Makes the city-list request on a new thread, passing true as the extra HttpDame argument.
    */
   public void conexionMenu(final comunicaConHttpM co)
    {
    	new Thread(new Runnable() 
        {
	         public void run() 
	         {
	        	 
	        	 System.out.println("http://www.servidor-vial.example/app/dameUrls.php");
		 		try 
		 		{	      
					new HttpDame("http://www.servidor-vial.example/app/dameUrls.php",co,true);
					
					
				} 
		 		catch (IOException e) 
		 		{
					
					e.printStackTrace();
				}
		 		catch (HttpDame.ApiException e) 
		 		{
					
					e.printStackTrace();
				}
	          }
        }).start();
    	
    }
	
	
	private PopupWindow pw;
	private PopupWindow pw3;
	public View.OnClickListener regresar_button_click_listener;
	public View.OnFocusChangeListener escuchaTeclado;
	/**
	 * Instance copy of the city root, passed as the urlGlobal extra to the alarms and information
	 * screens. Unlike urlRaiz it is not static.
	 */
	public String urlGlobal;
	
	/**
	 * The ten report rows of the detail popup, bound in haz2.
	 */
	public TableRow rw1;
	public TableRow rw2;
	public TableRow rw3;
	public TableRow rw4;
	public TableRow rw5;
	public TableRow rw6;
	public TableRow rw7;
	public TableRow rw8;
	public TableRow rw9;
	public TableRow rw10;
	
	/**
	 * bandRegion means a city root is known, whether saved or just chosen. bandYaTengo means a
	 * city was picked from the list during this run.
	 */
	boolean bandRegion;
	boolean bandYaTengo;
	
	
	/**
	 * Counts the places where "<av" starts at least ten characters before the end, because each
	 * check looks back ten places from i. Example: in a 12-character text starting with "<av", i
	 * runs from 10 to 11, position 0 matches and the count is 1.
	 */
	public static int cuantosHay(char[] texto)
    {
    	int cuantos = 0;
    	for(int i = 10; i<texto.length;i++)
    	{
    		if(texto[i-10] == '<' && texto[i-9] == 'a' && texto[i-8] == 'v')
    		{
    			cuantos++;
    		}
    	}
    	return cuantos;
    }
    
    /**
     * Parses every avenue block and creates a paqueteAvenida from its name and the offset of the
     * name's closing '>'. It reports progress through handler and barraEstado while running on the
     * thread that calls llenarTabla.
     */
    public static paqueteAvenida[] dameAvenidas(String text)
    {
    	char[] texto;
    	int contador = 0;
    	texto = text.toCharArray();
    	int cuantos = cuantosHay(texto);
    	
    	paqueteAvenida[] paquete;
    	int cuant = 0;
    	int porcAct;
    	int total;
    	int ultimaImagenBarra = 23;
    	
    	paquete = new paqueteAvenida[cuantos];
    	lasAvenidas = new paqueteAvenida[cuantos];
    	total = cuantos * 10;
    	
    	  for(int i = 10; i<texto.length;i++)
    	  {
    		  String nombre = "";
    		  String demas = "";
    		  if(texto[i-10] == '<' && texto[i-9] == 'a' && texto[i-8] == 'v')
    		  {
    			  // i pointed ten characters past '<', so adding 3 starts the name thirteen
    			  // characters after it. The name runs to the next '>'.
    			  i+=3;
    			  while(texto[i] != '>')
    			  {
    				  nombre+=texto[i];
    				  i++;
    			  }
    			  paquete[cuant] = (new paqueteAvenida(nombre,text,i));
    			  
    			  // Moves i to the closing "</av" tag, or stops eight characters short of the end.
    			  while(i+8 < texto.length)
    			  {
    				  if(texto[i] == '<' && texto[i+1] == '/' && texto[i+2] == 'a' && texto[i+3] == 'v')
    				  {
    					  break;
    				  }
    				  demas+=texto[i];
    				  i++;
    			  }
    			  cuant++;
    			  // Paso de la barra de progreso (imágenes "be0".."be23")
    			  porcAct = cuant*ultimaImagenBarra/(total/10);
    			  // total/10 equals cuantos, so the step is cuant*23/cuantos. Example: 4 avenues
    			  // give icons be5, be11, be17 and be23, with texts from Cargando 10/40 up to
    			  // 40/40.
    			  Message mensaje = new Message();
    			  Message mensajeBarra = new Message();
    			  mensaje.obj = "Cargando "+(cuant*10)+"/"+total+" twitts ";
    			  handler.sendMessage(mensaje);
    			  String icon = "be"+porcAct;
    			  try
    			  {
    				  mensajeBarra.obj = icon;
    				  barraEstado.sendMessage(mensajeBarra);
    			  }
    			  catch(Exception e)
    			  {
    				  System.out.println(e);
    			  }
    			  contador++;
    		  }
    	  }
    	  // After the last avenue, the "T" marker ends the progress bar and clears the search
    	  // field.
    	  Message mensajeBarra = new Message();
		  mensajeBarra.obj = "T";
    	  barraEstado.sendMessage(mensajeBarra);	
    	return paquete;
    }
    
    /**
     * Uses the same scan as dameAvenidas but builds paqueteAvenida_Parcelable objects and sends no
     * progress messages.
     */
    public static paqueteAvenida_Parcelable[] dameAvenidasParcelable(String text)
    {
    	char[] texto;
    	int contador = 0;
    	texto = text.toCharArray();
    	int cuantos = cuantosHay(texto);
    	
    	paqueteAvenida_Parcelable[] paquete;
    	int cuant = 0;
    	int porcAct;
    	int total;
    	int ultimaImagenBarra = 23;
    	
    	paquete = new paqueteAvenida_Parcelable[cuantos];
    	lasAvenidasParcelable = new paqueteAvenida_Parcelable[cuantos];
    	total = cuantos * 10;
    	
    	  for(int i = 10; i<texto.length;i++)
    	  {
    		  String nombre = "";
    		  String demas = "";
    		  if(texto[i-10] == '<' && texto[i-9] == 'a' && texto[i-8] == 'v')
    		  {
    			  i+=3;
    			  while(texto[i] != '>')
    			  {
    				  nombre+=texto[i];
    				  i++;
    			  }
    			  paquete[cuant] = (new paqueteAvenida_Parcelable(nombre,text,i));
    			  
    			  while(i+8 < texto.length)
    			  {
    				  if(texto[i] == '<' && texto[i+1] == '/' && texto[i+2] == 'a' && texto[i+3] == 'v')
    				  {
    					  break;
    				  }
    				  demas+=texto[i];
    				  i++;
    			  }
    			  cuant++;
    			  porcAct = cuant*ultimaImagenBarra/(total/10);
    			  contador++;
    		  }
    	  }
    	return paquete;
    }
    
    /**
     * Collects avenue names in document order, each read from thirteen characters after "<av" up
     * to the next ';'.
     */
    public static String[] dameArrayAvenidas(String text)
    {
    	char[] texto;
    	texto = text.toCharArray();
    	int cuantos = cuantosHay(texto);
    	
    	String[] aves = new String[cuantos];
    	
    	for(int k=0; k<=cuantos; k++)
    	{
	    	  for(int i = 10; i<texto.length;i++)
	    	  {
	    		  String nombre = "";
	    		  if(texto[i-10] == '<' && texto[i-9] == 'a' && texto[i-8] == 'v')
	    		  {
	    			  i+=3;
	    			  while(texto[i] != ';')
	    			  {
	    				  nombre+=texto[i];
	    				  i++;
	    			  }
	    			  aves[k] = nombre;
	    			  k++;
	    		  }
    		  }
    	}
    	return aves;
    }
    /**
     * Dismisses pw when it is showing and otherwise puts a fixed text in the status line.
     * Exceptions are printed.
     */
    public void salir()
    {
         try
         {
             if(pw.isShowing())
             {
                  pw.dismiss();
             }
             else
             {
            	 detenTexto.setText("Hello Motto");
             }
         }
         catch (Exception e)
         {
             System.out.println(e);
         }
    }
    
    /**
     * Colors and words the age of a report given in minutes. Example: 45 gives red Hace 45
     * minutos, 90 gives yellow Hace una hora, and 150 gives green Hace 2 horas because of integer
     * division.
     */
    public void dameColor(TextView texto,int fecha)
    {
    	if(fecha<60)
    	{
    		texto.setTextColor(Color.RED);
    		texto.setText("Hace "+fecha+" minutos.");
    	}
    	else if(fecha<120)
    	{
    		texto.setTextColor(Color.YELLOW);
    		texto.setText("Hace una hora.");
    	}
    	else
    	{
    		texto.setTextColor(Color.GREEN);
    		texto.setText("Hace "+fecha/60+" horas.");
    	}
    }
    
    /**
     * Keeps the text up to the first "</" and appends a space and a newline. Example: Lento</x>
     * becomes Lento followed by a space and a newline.
     */
    public String limpia(String texto)
    {
    	char[] tex = texto.toCharArray();
    	String respuesta = "";
    	int i = 0;
    	// Corta el texto en la primera etiqueta de cierre
    	while(i<tex.length)
    	{
    		if(tex[i] == '<' && tex[i+1] == '/')
    		{
    			i = tex.length;
    		}
    		else
    			respuesta +=tex[i];
    		i++;
    	}
    	respuesta = respuesta+" \n";
    	return respuesta;
    	
    }
    
    /**
     * Full parsed avenue list from the last report; the search filter always starts from it.
     */
    public static paqueteAvenida[] avs;
    /**
     * popupWindow1 is the detail popup from haz2 and popupWindow is the report popup from boton.
     * onBackPressed dismisses them according to estadoBack.
     */
    PopupWindow popupWindow1;
    private TextView titulo;
    LinearLayout botRep;
    PopupWindow popupWindow;
    String pantallaAnterior;
    
    /**
     * Builds and shows the detail popup for av: the title, up to ten reports from its first
     * subdivision, and buttons that mirror the main screen. It sets estadoBack to 1 so that Back
     * closes it, and tapping the report strip opens boton.
     */
    public void haz2(paqueteAvenida av)
    {
        LayoutInflater layoutInflater 
         = (LayoutInflater)getBaseContext()
         .getSystemService(LAYOUT_INFLATER_SERVICE);  
        View popupView1 = layoutInflater.inflate(R.layout.popup_example, null);  
        popupWindow1 = new PopupWindow(
          popupView1, 
          LayoutParams.FILL_PARENT,  
          LayoutParams.FILL_PARENT);  
        
        titulo = (TextView)popupView1.findViewById(R.id.txtTit);
        titulo.setText(av.nombre);
        titulo.setTextColor(Color.WHITE);
        
        rw1 = (TableRow)popupView1.findViewById(R.id.row1);
        rw2 = (TableRow)popupView1.findViewById(R.id.row2);
		rw3 = (TableRow)popupView1.findViewById(R.id.row3);
		rw4 = (TableRow)popupView1.findViewById(R.id.row4);
		rw5 = (TableRow)popupView1.findViewById(R.id.row5);
		rw6 = (TableRow)popupView1.findViewById(R.id.row6);
		rw7 = (TableRow)popupView1.findViewById(R.id.row7);
		rw8 = (TableRow)popupView1.findViewById(R.id.row8);
		rw9 = (TableRow)popupView1.findViewById(R.id.row9);
		rw10 = (TableRow)popupView1.findViewById(R.id.row10);
		
		// All ten rows start hidden, and the checks below reveal one row per available report, so
		// three reports show rw1 to rw3.
		rw1.setVisibility(View.INVISIBLE);
		rw2.setVisibility(View.INVISIBLE);
		rw3.setVisibility(View.INVISIBLE);
		rw4.setVisibility(View.INVISIBLE);
		rw5.setVisibility(View.INVISIBLE);
		rw6.setVisibility(View.INVISIBLE);
		rw7.setVisibility(View.INVISIBLE);
		rw8.setVisibility(View.INVISIBLE);
		rw9.setVisibility(View.INVISIBLE);
		rw10.setVisibility(View.INVISIBLE);
    	
        Button img = (Button)popupView1.findViewById(R.id.elBotRegresa);
       
    	botRep = (LinearLayout)popupView1.findViewById(R.id.ll_rep);
        
        Button ciudDet = (Button)popupView1.findViewById(R.id.btnCiudadDet);
        Button buscDet = (Button)popupView1.findViewById(R.id.btnBuscaDet);
        Button infoDet = (Button)popupView1.findViewById(R.id.btnInfoDet);
        Button actuDet = (Button)popupView1.findViewById(R.id.btnActualizaDet);
        Button alasDet = (Button)popupView1.findViewById(R.id.btnAlarmasDet); 
        
        img.setOnClickListener(new View.OnClickListener() 
        {            
             @Override
             public void onClick(View v) 
             {
            	   popupWindow1.dismiss();
             }
        });  
        
        // Change city: deletes the saved city file and starts the app's launch intent. When
        // onCreate runs again, it finds no city and asks for the list.
        ciudDet.setOnClickListener(new View.OnClickListener() 
        {            
             @Override
             public void onClick(View v) 
             {
            	 	borraURLGlobal();
            		if(popupWindow1.isShowing())
            		{
            			popupWindow1.dismiss();
            		}
            		Intent i = getBaseContext().getPackageManager().
        			getLaunchIntentForPackage(getBaseContext().getPackageName() );
            		startActivity(i);
            	
             }
        });  
        
        // Search: closes the popup and starts the launch intent again without deleting the city
        // file.
        buscDet.setOnClickListener(new View.OnClickListener() 
        {            
             @Override
             public void onClick(View v) 
             {
            	    popupWindow1.dismiss();
               		Intent i = getBaseContext().getPackageManager().
        			getLaunchIntentForPackage( getBaseContext().getPackageName() );
            		startActivity(i);
            	
             }
        });  
        
        infoDet.setOnClickListener(new View.OnClickListener() 
        {            
             @Override
             public void onClick(View v) 
             {
            	 
            	    Intent i = new Intent(getBaseContext(), Informacion.class);
        			Bundle b = new Bundle();
        			b.putStringArray("aves",aves);
        			i.putExtra("claveId",claveId);
        			i.putExtra("urlGlobal",urlGlobal);
        			i.putExtras(b);
        			startActivity(i);
             }
        });  
        
        // Refresh: closes the popup and reloads the same report URL through haz.
        actuDet.setOnClickListener(new View.OnClickListener() 
        {            
             @Override
             public void onClick(View v) 
             {
            	    popupWindow1.dismiss();
            		haz(detenUri);
             }
        });  
        
        alasDet.setOnClickListener(new View.OnClickListener() 
        {            
             @Override
             public void onClick(View v) 
             {
            	    Intent i = new Intent(getBaseContext(), Alarmas.class);
        			Bundle b = new Bundle();
        			b.putStringArray("aves",aves);
        			i.putExtra("claveId",claveId);
        			i.putExtra("urlGlobal",urlGlobal);
        			i.putExtras(b);
               		startActivity(i);
             }
        });  
        
        
        // With no reports, row one shows a fixed notice in place of a user and a text.
        if(av.subdivisiones[0].twits.length == 0)
        {
    		rw1.setVisibility(View.VISIBLE);
    		 try
             {
    			 titulo.setTextColor(Color.WHITE);
    			 TextView u1 = (TextView)popupView1.findViewById(R.id.usuario1);
				 u1.setText("@AvisoVial");
				 
				 u1.setTextColor(Color.BLUE);
				 TextView t1 = (TextView)popupView1.findViewById(R.id.twit1);
				 
				 t1.setText("No hay reportes recientes registrados.\n");
				 
				 t1.setTextColor(Color.WHITE);
				 t1.setTextSize(20);
				 u1.setTextSize(20);
             }
             catch(Exception e)
             {
            	 
				System.out.println(e); 
             }
    		 
    		 TextView f1 = (TextView)popupView1.findViewById(R.id.fecha1);
        }
        
        // Each report row shows the source with an @ prefix, the text cut by limpia, and its age
        // colored by dameColor. fecha must parse as a whole number of minutes.
        if(av.subdivisiones[0].twits.length > 0)
        {
    		rw1.setVisibility(View.VISIBLE);
    		 try
             {
    			 titulo.setTextColor(Color.WHITE);
    			 TextView u1 = (TextView)popupView1.findViewById(R.id.usuario1);
				 u1.setText("@"+av.subdivisiones[0].twits[0].fuente);
				 
				 u1.setTextColor(Color.BLUE);
				 TextView t1 = (TextView)popupView1.findViewById(R.id.twit1);
				 
				 t1.setText(limpia(av.subdivisiones[0].twits[0].texto));
				 
				 t1.setTextColor(Color.WHITE);
				 t1.setTextSize(20);
				 u1.setTextSize(20);
             }
             catch(Exception e)
             {
            	 
				System.out.println(e); 
             }
    		 
    		 TextView f1 = (TextView)popupView1.findViewById(R.id.fecha1);
    		 dameColor(f1,Integer.parseInt(av.subdivisiones[0].twits[0].fecha));
        }
    	// Rows two to ten repeat the same layout for the reports at indices 1 to 9, and reports
    	// beyond the tenth are not shown.
    	if(av.subdivisiones[0].twits.length > 1)
        {
    		rw2.setVisibility(View.VISIBLE);
    		TextView u2 = (TextView)popupView1.findViewById(R.id.usuario2);
			u2.setText("@"+av.subdivisiones[0].twits[1].fuente);
			TextView t2 = (TextView)popupView1.findViewById(R.id.twit2);
			t2.setText(limpia(av.subdivisiones[0].twits[1].texto));
			TextView f2 = (TextView)popupView1.findViewById(R.id.fecha2);
    		dameColor(f2,Integer.parseInt(av.subdivisiones[0].twits[1].fecha));
    		t2.setTextColor(Color.WHITE);
    		t2.setTextSize(20);
    		u2.setTextSize(20);
    		u2.setTextColor(Color.BLUE);
        }
    	if(av.subdivisiones[0].twits.length > 2)
        {
    		rw3.setVisibility(View.VISIBLE);
    		TextView u3 = (TextView)popupView1.findViewById(R.id.usuario3);
			u3.setText("@"+av.subdivisiones[0].twits[2].fuente);
			TextView t3 = (TextView)popupView1.findViewById(R.id.twit3);
			t3.setText(limpia(av.subdivisiones[0].twits[2].texto));
			TextView f3 = (TextView)popupView1.findViewById(R.id.fecha3);
    		dameColor(f3,Integer.parseInt(av.subdivisiones[0].twits[2].fecha));
    		t3.setTextColor(Color.WHITE);
    		t3.setTextSize(20);
    		u3.setTextSize(20);
    		u3.setTextColor(Color.BLUE);
        }
    	if(av.subdivisiones[0].twits.length > 3)
        {
    		rw4.setVisibility(View.VISIBLE);
    		TextView u4 = (TextView)popupView1.findViewById(R.id.usuario4);
			u4.setText("@"+av.subdivisiones[0].twits[3].fuente);
			TextView t4 = (TextView)popupView1.findViewById(R.id.twit4);
			t4.setText(limpia(av.subdivisiones[0].twits[3].texto));
			TextView f4 = (TextView)popupView1.findViewById(R.id.fecha4);
    		dameColor(f4,Integer.parseInt(av.subdivisiones[0].twits[3].fecha));
    		t4.setTextColor(Color.WHITE);
    		t4.setTextSize(20);
    		u4.setTextSize(20);
    		u4.setTextColor(Color.BLUE);
        }
    	if(av.subdivisiones[0].twits.length > 4)
        {
    		rw5.setVisibility(View.VISIBLE);
    		TextView u5 = (TextView)popupView1.findViewById(R.id.usuario5);
			u5.setText("@"+av.subdivisiones[0].twits[4].fuente);
			TextView t5 = (TextView)popupView1.findViewById(R.id.twit5);
			t5.setText(limpia(av.subdivisiones[0].twits[4].texto));
			TextView f5 = (TextView)popupView1.findViewById(R.id.fecha5);
    		dameColor(f5,Integer.parseInt(av.subdivisiones[0].twits[4].fecha));
    		t5.setTextColor(Color.WHITE);
    		t5.setTextSize(20);
    		u5.setTextSize(20);
    		u5.setTextColor(Color.BLUE);
        }
    	if(av.subdivisiones[0].twits.length > 5)
        {
    		rw6.setVisibility(View.VISIBLE);
    		TextView u6 = (TextView)popupView1.findViewById(R.id.usuario6);
			u6.setText("@"+av.subdivisiones[0].twits[5].fuente);
			TextView t6 = (TextView)popupView1.findViewById(R.id.twit6);
			t6.setText(limpia(av.subdivisiones[0].twits[5].texto));
			TextView f6 = (TextView)popupView1.findViewById(R.id.fecha6);
    		dameColor(f6,Integer.parseInt(av.subdivisiones[0].twits[5].fecha));
    		t6.setTextColor(Color.WHITE);
    		t6.setTextSize(20);
    		u6.setTextSize(20);
    		u6.setTextColor(Color.BLUE);
        }
    	if(av.subdivisiones[0].twits.length > 6)
        {
    		rw7.setVisibility(View.VISIBLE);
    		TextView u7 = (TextView)popupView1.findViewById(R.id.usuario7);
			u7.setText("@"+av.subdivisiones[0].twits[6].fuente);
			TextView t7 = (TextView)popupView1.findViewById(R.id.twit7);
			t7.setText(limpia(av.subdivisiones[0].twits[6].texto));
			TextView f7 = (TextView)popupView1.findViewById(R.id.fecha7);
    		dameColor(f7,Integer.parseInt(av.subdivisiones[0].twits[6].fecha));
    		t7.setTextColor(Color.WHITE);
    		t7.setTextSize(20);
    		u7.setTextSize(20);
    		u7.setTextColor(Color.BLUE);
        }
    	if(av.subdivisiones[0].twits.length > 7)
        {
    		rw8.setVisibility(View.VISIBLE);
    		TextView u8 = (TextView)popupView1.findViewById(R.id.usuario8);
			u8.setText("@"+av.subdivisiones[0].twits[7].fuente);
			TextView t8 = (TextView)popupView1.findViewById(R.id.twit8);
			t8.setText(limpia(av.subdivisiones[0].twits[7].texto));
			TextView f8 = (TextView)popupView1.findViewById(R.id.fecha8);
    		dameColor(f8,Integer.parseInt(av.subdivisiones[0].twits[7].fecha));
    		t8.setTextColor(Color.WHITE);
    		t8.setTextSize(20);
    		u8.setTextSize(20);
    		u8.setTextColor(Color.BLUE);
        }
    	if(av.subdivisiones[0].twits.length > 8)
        {
    		rw9.setVisibility(View.VISIBLE);
    		TextView u9 = (TextView)popupView1.findViewById(R.id.usuario9);
			u9.setText("@"+av.subdivisiones[0].twits[8].fuente);
			TextView t9 = (TextView)popupView1.findViewById(R.id.twit9);
			t9.setText(limpia(av.subdivisiones[0].twits[8].texto));
			TextView f9 = (TextView)popupView1.findViewById(R.id.fecha9);
    		dameColor(f9,Integer.parseInt(av.subdivisiones[0].twits[8].fecha));
    		t9.setTextColor(Color.WHITE);
    		t9.setTextSize(20);
    		u9.setTextSize(20);
    		u9.setTextColor(Color.BLUE);
        }
    	if(av.subdivisiones[0].twits.length > 9)
        {
    		rw10.setVisibility(View.VISIBLE);
    		TextView u10 = (TextView)popupView1.findViewById(R.id.usuario10);
			u10.setText("@"+av.subdivisiones[0].twits[9].fuente);
			TextView t10 = (TextView)popupView1.findViewById(R.id.twit10);
			t10.setText(limpia(av.subdivisiones[0].twits[9].texto));
			TextView f10 = (TextView)popupView1.findViewById(R.id.fecha10);
    		dameColor(f10,Integer.parseInt(av.subdivisiones[0].twits[9].fecha));
    		t10.setTextColor(Color.WHITE);
    		t10.setTextSize(20);
    		u10.setTextSize(20);
    		u10.setTextColor(Color.BLUE);
        }
    	
    
    	// From here Back dismisses this popup.
    	estadoBack  = 1;
    
        botRep.setOnClickListener(new View.OnClickListener() 
        {
             @Override
             public void onClick(View v) 
             {
            	 	 	boton(1);
            	 	 	
             }
        });
        
        popupWindow1.showAsDropDown(botRep);
    }
    
    /**
     * Deletes the saved city root, so the next onCreate falls back to the city list.
     */
    public void borraURLGlobal()
    {
    	System.out.println("borrar urlglobal");
    	String FILENAME = "cerotrafico";
        deleteFile(FILENAME);
    }
    
    View popupViewRep;
    EditText textoReporte;
   
    /**
     * Opens the report popup. The text starts with the avenue title and a colon, the cursor moves
     * to its end and the keyboard is shown. The last constructor argument makes the popup
     * focusable so it takes key input, and estadoBack 2 makes Back return to the detail popup.
     * cual is not read.
     */
    public void boton(int cual)
    {
        
        	   	
        String elTexto = ""+titulo.getText()+": ";
        
        estadoBack = 2;
        
        LayoutInflater layoutInflater 
        = (LayoutInflater)getBaseContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
       popupViewRep = layoutInflater.inflate(R.layout.popup_example2, null);  
        popupWindow = new PopupWindow(
         popupViewRep, 
         LayoutParams.WRAP_CONTENT,  
         LayoutParams.WRAP_CONTENT, true);
        
        
        Button btnDismiss = (Button)popupViewRep.findViewById(R.id.elBotRegresa2);
        Button enviarReporte = (Button)popupViewRep.findViewById(R.id.btnEnviar);
        EditText textoTwitReporta = (EditText)popupViewRep.findViewById(R.id.textoTwit_reporta);
        
        textoTwitReporta.setText(elTexto);
        textoTwitReporta.setSelection(textoTwitReporta.getText().length());
         
        // Kept in a field so that onKeyDown can forward keys to it.
        textoReporte = (EditText)popupViewRep.findViewById(R.id.textoTwit_reporta);
        
        InputMethodManager inputMgr =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(0, 0);
        inputMgr.showSoftInput(textoReporte, InputMethodManager.SHOW_IMPLICIT);
        
        
        btnDismiss.setOnClickListener(new View.OnClickListener() 
        {
           public void onClick(View v) 
           {
               InputMethodManager imm = (InputMethodManager) MiProyecto2Activity.this.getSystemService(INPUT_METHOD_SERVICE); 
               imm.hideSoftInputFromWindow(textoReporte.getWindowToken(), 0);
               popupWindow.dismiss();  
           }
        });
        
        enviarReporte.setOnClickListener(new View.OnClickListener() 
        {
        	public void onClick(View v) 
            {

        		String elReporte = textoTwitReporta.getText().toString();
        		enviar(elReporte);
            }
        });
        
        popupWindow.showAtLocation(popupViewRep, Gravity.TOP, 0, 0); 
    }
          
    /**
     * Dismisses pw3 when it is showing and otherwise puts a fixed text in the status line.
     * Exceptions are printed.
     */
    public void salir2()
    {
         try
         {
             if(pw3.isShowing())
             {
            	 pw3.dismiss();
             }
             else
             {
            	 detenTexto.setText("Hello Motto");
                 
             }
         }
         catch (Exception e) 
         {
        	 System.out.println(e);
         }
    }
    /**
     * Sends the report text as a GET request to a script under urlRaiz. Spaces become underscores
     * before URL encoding, so Av X lento is sent as Av_X_lento. The request runs on a new thread
     * with a 2-second connect timeout, and the popup closes right away whatever the outcome.
     */
    public void enviar(String elRepo)
    {
    	try
    	{
    		String uri = urlRaiz+"twitterTrafico/operaReloadTexto.php?&_moon=";
    		urlYtwitt = uri+URLEncoder.encode(elRepo.replaceAll(" ", "_"), "UTF-8");
    		urlYtwitt = urlYtwitt.replaceAll(" ", "_");
    		System.out.println("url del twitt: "+urlYtwitt);
    		// El reporte se envía en segundo plano; la respuesta no se lee
    		new Thread(new Runnable()  
            {
		         public void run() 
		         {
		        		URL url;
		      	      	HttpURLConnection urlConnection;
		      	   
		      	      		try 
		      	      		{
		      	      			url = new URL(urlYtwitt);
		      	      			urlConnection = (HttpURLConnection) url.openConnection();
		      	      			urlConnection.setConnectTimeout(2000);
		      	      			try
		      	      			{
		      	      				InputStream stream = new BufferedInputStream(urlConnection.getInputStream());
		      	      				// Opening the input stream makes the connection send the
		      	      				// request; the response body is closed unread.
		      	      				stream.close();
		      	      			}
		      	      			catch(Exception ex)
		      	      			{
		      	      				System.out.println(ex);
		      	      			}
		      	      			urlConnection.disconnect();
		      	      		} 
		      	      		catch (IOException e) 
		      	      		{
		      	      			System.out.println(e);
		      	      		}
			
		          }
            }).start();
    		
    	}
    	catch(Exception e)
    	{
    		System.out.println(e);
    	}
    	popupWindow.dismiss();
    }
    
    /**
     * Holds one report URL and reloads it through haz of the enclosing activity.
     */
    public class Conne
    {
    	String uriC;
    	
    	public Conne(String m)
    	{
    		uriC = m;
    	}
    	
    	void hazlo()
    	{
    		haz(uriC);
    	}
    }
    
    /**
     * Constructing one writes m into CLAVEUNICA1, the key file that onCreate reads. Failures are
     * printed.
     */
    public class MemoriaClave
    {
    	public MemoriaClave(String m)
    	{
    		String FILENAME = "CLAVEUNICA1";
            try
        	{
        		System.out.println("clave para guardar: "+m);
            	FileOutputStream fos;
            		fos = openFileOutput(FILENAME,Context.MODE_PRIVATE);
            		
            	fos.write(m.getBytes());
            	fos.close();
            	}
            	catch (FileNotFoundException e1)
            	{
            			e1.printStackTrace();
            	} 
            	catch (IOException e2)
            	{
            			e2.printStackTrace();
            	}	
    	
    	}
    }
    
    /**
     * Constructing one writes m into cerotrafico, so the chosen city root survives restarts.
     */
    public class Memoria
    {
    	public Memoria(String m)
    	{
    		String FILENAME = "cerotrafico";
            	try
            	{
            	FileOutputStream fos;
            		fos = openFileOutput(FILENAME,Context.MODE_PRIVATE);
            		
            	fos.write(m.getBytes());
            	fos.close();
            	}
            	catch (FileNotFoundException e1)
            	{
            			e1.printStackTrace();
            	} 
            	catch (IOException e2)
            	{
            			e2.printStackTrace();
            	}
    	}
    }
    /**
     * Callback for the key request. It saves the key and makes it current, and if a city is
     * already known it rebuilds detenUri so later refreshes carry the new key. Any failure is
     * swallowed.
     */
    public class conexionSimple
    {
    	public void devuelve(String respuesta)
        {
    		try
    		{
    			new MemoriaClave(respuesta);
    			claveId = respuesta;
    			// la ciudad guardada se pide desde ahora con la clave que llego
    			if(bandRegion)
    			{
    				detenUri = urlRaiz+"reportexml11T.php?cx=0&cy=0&plataforma=4&clave="+claveId;
    			}
    		}
    		catch(Exception e)
    		{
    			
    		}
        }
    }
    
	/**
	 * Callback for the report request. Each method hands its text to a static handler, so the
	 * views change on that handler's thread.
	 */
	public class comunicaConHttp
    {
           public void devuelve(String respuesta)
           {
                  System.out.println(respuesta);
                  try
                  {
                	  Message mensaje = new Message();
      	             mensaje.obj = respuesta;
      	             handler.sendMessage(mensaje);
                  }
                  catch(Exception e)
                  {
                	  System.out.println(e);
                  }
           }
           /**
            * Final status: also reveals the information and city buttons through
            * handlerDesbloquea.
            */
           public void desbloquea(String respuesta)
           {
                  System.out.println(respuesta);
                  try
                  {
                	  Message mensaje = new Message();
                	  mensaje.obj = respuesta;
                	 
                	  handlerDesbloquea.sendMessage(mensaje);
                  }
                  catch(Exception e)
                  {
                	  System.out.println(e);
                  }
           }
           
           public void menuUrl(String respuesta)
           {
                  try
                  {
                	  Message mensaje = new Message();
      	             mensaje.obj = respuesta;
      	             llenaTablaAvsDameUrls.sendMessage(mensaje);
                  }
                  catch(Exception e)
                  {
                	  System.out.println(e);
                  }
           }
           
           /**
            * Parses on the calling thread: avenues go into avs and names into aves, and then avs
            * is posted for the table. A parse error is printed, and the table keeps its previous
            * rows.
            */
           public void llenarTabla(String respuesta)
           {
       		try
               {
    			avs = dameAvenidas(respuesta);
    			aves = dameArrayAvenidas(respuesta);
           	    
               	Message mensaje = new Message();
                mensaje.obj = avs;
                llenaTablaAvs.sendMessage(mensaje);
               }
               catch(Exception e)
               {
               	  System.out.println(e);
               }
       		
           }
   }
	
	/**
	 * Callback for the city-list request made by recuperaUrl.
	 */
	public class comunicaConHttpM
	{
		public void devuelve(String respuesta)
        {

        }
		 /**
		  * Posts a status text for the cargando view.
		  */
		 public void alteraTextBox(String respuesta)
		 {
			 Message mensaje = new Message();
			 mensaje.obj = respuesta;
			 alteraTextBox.sendMessage(mensaje);
		 }
		 
		 /**
		  * Posts the raw city-list text so that hazLasOperacionesUrl parses it.
		  */
		 public void llenarTabla2(String respuesta)
         {
           try
           {
         	  Message mensaje = new Message();
         	  mensaje.obj = respuesta;
         	  llenaTablaAvsDameUrls.sendMessage(mensaje);
           }
           catch(Exception e)
           {
         	  System.out.println(e);
           }
         }
	}
}
