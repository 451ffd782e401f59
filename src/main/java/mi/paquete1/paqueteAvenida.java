package mi.paquete1;

/**
 * One avenue from the traffic reply: its name, its mention count and the reply text that follows
 * its data tag.
 */
public class paqueteAvenida 
{
	
	String nombre;
	String menciones;
	int cuantosS;
	Subdivision[] subdivisiones;
	String texto;
	int inicio;
	
	//dato = "NOMBRE;menciones de la ultima hora", fin = indice del '>' que cierra el dato
	public paqueteAvenida(String dato,String text, int fin)
	{
		nombre = "";
		menciones = "";
		char[] cha = dato.toCharArray();
		int i = 0;
		// The name runs up to the first ';' and the rest is the mention count. For example,
		// "LINCOLN;3" gives "LINCOLN", "3" and 3.
		while (i < cha.length && cha[i] != ';')
		{
			nombre += cha[i];
			i++;
		}
		for (i++; i < cha.length; i++)
		{
			menciones += cha[i];
		}
		// Throws NumberFormatException if no digits follow the ';'.
		cuantosS = Integer.parseInt(menciones.trim());
		texto = text;
		inicio = fin;
	}
	
	//arma la subdivision con el texto de la avenida hasta su "</av" y el numero de <twit> que trae
	public void calculaSubdivs()
	{
		char[] tex = texto.toCharArray();
		String demas = "";
		int cuantos = 0;
		for (int i = inicio; i < tex.length; i++)
		{
			// Stops at the first "</av". Each "<twit>" opening counts as one report.
			if (i+3 < tex.length && tex[i]=='<' && tex[i+1]=='/' && tex[i+2]=='a' && tex[i+3]=='v')
			{
				break;
			}
			if (i+5 < tex.length && tex[i]=='<' && tex[i+1]=='t' && tex[i+2]=='w' && tex[i+3]=='i' && tex[i+4]=='t' && tex[i+5]=='>')
			{
				cuantos++;
			}
			demas += tex[i];
		}
		// There is always exactly one subdivision, named after the avenue.
		subdivisiones = new Subdivision[1];
		subdivisiones[0] = new Subdivision(nombre, menciones, demas, nombre, cuantos);
	}
}
