package mi.paquete1;

public class Twit 
{
	
	String fecha;
	String texto;
	String fuente;
	int es;
	
	//es = 1 es, es = 0 no es
	
	public Twit(String fech,String text, String fuent)
	{
		fecha=fech;
		// Decodes accents first, then the "&#237;" entity. For example, "a&#237;b" becomes "aíb".
		texto = acentos(text);
		texto =cambia("&#237;", 'í', texto);
		fuente=fuent;
				
		// fecha must parse as a number or the constructor throws. "60" gives es = 1, and "61"
		// gives es = 0.
		if (Double.parseDouble(fecha) < 61)
			es = 1;
		else
			es = 0;
	}
	
	public String imprime()
	{
		String salida;
		salida=texto;
		return salida;
	}
	
	public int EsOno()
	{
	
		return es;
	}
	
	
	public static String cambia(String que,char porQue,String donde)
	{
		
		String respuesta = "";
		char[] cha=donde.toCharArray();
		char[] term = que.toCharArray();
		
		for(int i=0 ; i < cha.length ; i++)
		{
			// Compares only the first six characters of que, so que must be at least six long.
			if (i+5<cha.length && cha[i]==term[0] && cha[i+1]==term[1] && cha[i+2]==term[2] && cha[i+3]==term[3] && cha[i+4]==term[4] && cha[i+5]==term[5])
			{
				respuesta = respuesta+porQue;
				i+=5;
			}
			else
			{
				respuesta = respuesta + cha[i];
			}
		}
		return respuesta;
	}
	/**Corrige caracteres UTF-8 que fueron leidos como pares de caracteres sueltos*/
	public String acentos(String frase)
	{
		String nueva = "";
		char[] vec = frase.toCharArray();
		
		for(int i=0; i < vec.length ; i++)
		{
			if (vec[i]=='Ã')
			{
				// A trailing 'Ã' with nothing after it is dropped.
				if (i+1 < vec.length)
				{
					switch(vec[i+1])
					{
					case '¡': //á
						nueva = nueva +'á';
						i++;
						break;
					case '©': //é
						nueva = nueva +'é';
						i++;
						break;
					case '±': //ñ
						nueva = nueva +'ñ';
						i++;
						break;
					case 'º': //ú
						nueva = nueva +'ú';
						i++;
						break;
					case '³': //ó
						nueva = nueva +'ó';
						i++;
						break;
					default: //í y las demas: el segundo caracter da la letra (0xC0 + sus 6 bits bajos)
						nueva = nueva + (char)(vec[i+1] + 0x40);
						i++;

					}
				}
			}
			else
			{
				nueva = nueva + vec[i];
			}
		}
		return nueva;
	}
}
