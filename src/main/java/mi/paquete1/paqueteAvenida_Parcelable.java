/*
 * Passes its three constructor arguments unchanged to paqueteAvenida and adds nothing else.
 */
package mi.paquete1;

public class paqueteAvenida_Parcelable extends paqueteAvenida 
{
	
	public paqueteAvenida_Parcelable(String dato,String text, int fin)
	{
		super(dato, text, fin);
	}
}
