/*
 * Holds two parameters, a title and raw tagged text, and extracts up to cuantosS Twit objects from
 * that text on construction. cuantosS is static, so the constructor must set it before parsing,
 * and every instance shares the latest value.
 */
package mi.paquete1;

public class Subdivision 
{
	
	String titulo;
	String parametroA;
	String parametroB;
	String demas;
	
	static int cuantosS;
	Twit[] twits;
	
	public Subdivision(String parA,String parB, String dem, String padre, int cuanto)
	{
		parametroA = parA;
		parametroB = parB;
		demas = dem;
		cuantosS = cuanto;
		twits = dameTwits(demas.toCharArray());
		calculaPromedio();
		titulo = padre;
		
		System.out.println(titulo);
	}
	
	//suma la fecha de los primeros 5 twits
	public int calculaPromedio()
	{
		double cuanto=0,promedio;
		for(int i=0;i<5;i++)
		{
			// The loop stops at the first missing, null or unparsable entry among the first five.
			try{
				cuanto+=Double.parseDouble(twits[i].fecha);
			}catch(Exception e){break;}
		}
		promedio=cuanto/5;
		
		return cuantosS;
	}
	
	public int cuantosUltimaHora()
	{
		return cuantosS;
	}
	
	public String imprime()
	{
		return "Parametro A: " + parametroA + " Parametro B: " + parametroB;
	}
	
	public static Twit[] dameTwits(char[] texto)
	{
		String fecha, fuente, twit;
		int cuantos= cuantosS;
		int cuant = 0;
		// Slots stay null when fewer tweets than cuantos are found.
		Twit[] paquete = new Twit[cuantos];
		if (cuantos>0)
		{
			// Starting at 5 keeps i-5 in range; a match means "<twit>" ends at i.
			for(int i=5;i<texto.length && cuant<cuantos;i++)
			{	
				fecha = "";
				fuente = "";
				twit = "";   
			
				if (texto[i-5]=='<' && texto[i-4]=='t' && texto[i-3]=='w' && texto[i-2]=='i' && texto[i-1]=='t' && texto[i]=='>')
				{
					
					//salta hasta despues de la etiqueta de fecha
					while (texto[i]!='<' || texto[i+1]!='f' || texto[i+2]!='e')
					{
						i++;
					}
					// Skips the 7-character opening tag that begins with "<fe", then copies up to
					// the next "</".
					i+=7;
					while (texto[i]!='<' || texto[i+1]!='/')
					{
						fecha+=texto[i];
						i++;
					}
					
					//salta hasta despues de la etiqueta de fuente
					while (texto[i]!='<' || texto[i+1]!='f' || texto[i+2]!='u')
					{
						i++;
					}
					i+=8;
					while (texto[i]!='<' || texto[i+1]!='/')
					{
						fuente+=texto[i];
						i++;
					}
					
					//salta hasta el texto del twit
					while (texto[i]!='<' || texto[i+1]!='t' || texto[i+2]!='w')
					{
						i++;
					}
					// These searches have no bounds checks, so text missing a tag throws
					// ArrayIndexOutOfBoundsException.
					i+=14;
					
					
					while (texto[i]!='<' || texto[i+1]!='/' || texto[i+2]!='t' || texto[i+3]!='w')
					{
						twit+=texto[i];
						i++;
					}
					
					paquete[cuant]=new Twit(fecha,twit,fuente);
					cuant++;
					
				}//if
			}
		}
		
		
		return paquete;
	}
}
