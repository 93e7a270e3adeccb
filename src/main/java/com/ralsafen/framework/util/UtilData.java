package com.ralsafen.framework.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class UtilData {
	public static int MILLISECOND = Calendar.MILLISECOND;
	public static int SECOND = Calendar.SECOND;
	public static int MINUTE = Calendar.MINUTE;
	public static int HOUR = Calendar.HOUR;
	public static int DATE = Calendar.DATE;
	public static int MONTH = Calendar.MONTH;
	public static int YEAR = Calendar.YEAR;
	
	/**
	 * These codes select the parsing branch of getDate(String, int). Any other value makes it
	 * return null.
	 */
	public static int SHORTDATE = 1;	// dd/MM/yyyy
	public static int yyyyMMddDATE = 2;	// YYYYMMDD
	
	/**
	 * Retorna a data em formato MÊS/ANO baseado numa data
	 * @param data
	 * @return
	 */
	public static String dataMesAno(Date data) {
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		sdf.applyPattern("MM/yyyy");
		return sdf.format(data);
	}
	/**
	 * Retorna a data em formato MÊS/ANO baseado numa data
	 * @param data
	 * @return
	 */
	public static String dataMesAno(java.sql.Date data) {
		return dataMesAno(new Date(data.getTime()));
	}
	
	/**
	 * Retorna a data em formato MÊS/ANO baseado numa data
	 * @param data
	 * @return
	 */
	public static String dataMesAno(String data) {
		String conv = "";
		int pos1=0;
		int pos2=0;
		
		//yyyy-MM-dd
		pos1 = data.indexOf("-");
		
		if (pos1 != 0){
			pos2 = data.indexOf("-", pos1 + 1);
			
			conv = data.substring(pos1 + 1, pos2);
			conv = conv.concat("/");
			conv = conv.concat(data.substring(0, pos1));
		}	
				
		return conv;
	}
	
	/**
	 * Soma uma data
	 * @param data - Data
	 * @param valor - Valor
	 * @param tipo - Tipo, [Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR, Calendar.DATE, Calendar.MONTH, Calendar.YEAR]
	 * @return
	 */
	public static Date dateAdd(Date data, int valor, int tipo){
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		cal.add(tipo, valor);
		return cal.getTime();
	}
	
	/**
	 * Retorna o dia, mês, ano, hora, minuto, segundo ou milisegundo de uma data
	 * @param data - Data
	 * @param tipo - Tipo, [Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR, Calendar.DATE, Calendar.MONTH, Calendar.YEAR]
	 * @return
	 */
	public static int getPart(Date data, int tipo){
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		return cal.get(tipo);
	}
	
	/**
	 * Calcula a diferença entre duas datas na unidade informada
	 * 
	 * @param dataInicio - Data inicial
	 * @param dataFim - Data final
	 * @param tipo - Tipo, [Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR, Calendar.DATE, Calendar.MONTH, Calendar.YEAR]
	 * @return
	 */
	public static long dateDiff(Date dataInicio, Date dataFim, int tipo) throws DataException {
		long d1 = dataInicio.getTime();
		long d2 = dataFim.getTime();

		double result = d2 - d1;

		// The Calendar field constants grow as the unit gets finer (YEAR 1, MONTH 2, DATE 5, HOUR
		// 10, MINUTE 12, SECOND 13, MILLISECOND 14). Each coarser unit therefore passes every
		// finer division above it, and MILLISECOND passes none.
		if(tipo <= Calendar.SECOND) result = result / 1000d;
		
		if(tipo <= Calendar.MINUTE) result = result / 60d;
		
		if(tipo <= Calendar.HOUR) result = result / 60d;
		
		if(tipo <= Calendar.DATE) result = result / 24d;
		
		// A month counts as 30 days, and a year as 12 such months, so 360 days.
		if(tipo <= Calendar.MONTH) result = result / 30d;
		
		if(tipo <= Calendar.YEAR) result = result / 12d;
		
		// Only values below YEAR are rejected, and only after the divisions have run.
		if(tipo < Calendar.YEAR) throw new DataException("Tipo de intervalo inválido");
		
		// Example: from 25 Feb to 26 Feb with DATE, 86,400,000 ms / 1000 / 60 / 60 / 24 = 1.
		// Rounding also turns a 23-hour day across a clock change (0.958) into 1.
		return StrictMath.round(result);
	}

	/**
	 * Retorna a data no padrão informado. Exemplo: dd/MM/yyyy, dd/MM/yyyy k:mm:ss
	 * @param data
	 * @param pattern
	 * @return
	 */
	public static String format(Date data, String pattern) {
		// A new formatter is built on every call, so no SimpleDateFormat instance is shared
		// between calls.
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
		sdf.applyPattern(pattern);
		return sdf.format(data);
	}
	
	/**
	 * Verifica se uma data é válida
	 * @param ano
	 * @param mes - Janeiro = 0 
	 * @param dia
	 * @return
	 */
	public static boolean isDate(int ano, int mes, int dia) {
		try {
			GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
			// Non-lenient mode makes getTime throw for out-of-range fields such as day 31 of month
			// 1. The catch turns that into false.
			cal.setLenient(false);
			cal.set(ano, mes, dia);
			// The month is zero-based and Date.getYear counts from 1900, hence the offset.
			return (cal.getTime().getDate() == dia && cal.getTime().getMonth() == mes && (1900 + cal.getTime().getYear()) == ano);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Retorna uma data a partir das partes Ano, Mês e Dia, truncando hora, minuto, segundo e milisegundo
	 * @param ano
	 * @param mes - Janeiro = 0
	 * @param dia
	 * @return
	 */
	public static Date getDate(int ano, int mes, int dia) {
		if (isDate(ano, mes, dia)) {
			Calendar cal = Calendar.getInstance();
			cal.set(ano, mes, dia, 0, 0, 0);
			// set(y, m, d, h, min, s) leaves the milliseconds of the current time in place, so
			// they are cleared separately.
			cal.set(Calendar.MILLISECOND, 0);
			return cal.getTime();
		} else {
			return null;
		}
	}

	
	/**
	 * Retorna uma Data a partir de uma string no padrão de lingua  Português/Brasil
	 * @param data
	 * tipo: SHORTDATE para o modelo dd/MM/yyyy 
	 * @return
	 */
	
	public static Date getDate(String data, int tipo) {
		if (tipo == SHORTDATE) {

			Calendar diaAtual = Calendar.getInstance();

			int i, dia, mes, ano;
			i = data.indexOf("/");

			if (i >= 0) {	//Se achou uma barra na string...
				dia = Integer.parseInt(data.substring(0, i));
				int i2 = data.indexOf("/", i + 1);

				if (i2 >= 0) {
					// Example: "25/02/2005" gives dia 25, mes 1, ano 2005. A non-numeric part
					// throws NumberFormatException here, because this branch has no catch.
					mes = Integer.parseInt(data.substring(i + 1, i2)) - 1;
					ano = Integer.parseInt(data.substring(i2 + 1, data.length()));

					return getDate(ano, mes, dia);
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else if (tipo == yyyyMMddDATE) {
			int dia, mes, ano;
			try {
				if (data.length() != 8) {
					return null;
				}

				ano = Integer.parseInt(data.substring(0, 4));
				// Example: "20050225" gives ano 2005, mes 1, dia 25. Any parse failure returns
				// null.
				mes = Integer.parseInt(data.substring(4, 6)) - 1;
				dia = Integer.parseInt(data.substring(6, 8));

				return getDate(ano, mes, dia);
			} catch (Throwable t) {
				return null;
			}
		} else {
			return null;
		}

	}	
	
	/**
	 * Converte uma data para o padrão de formatação JDBC
	 * @param data
	 * @return
	 */
	
	public static String getJDBCDate(Date data){
		return format(data, "yyyy-MM-dd");
	}
		
	/**
	 * Retorna o mês por extenso
	 * @param mes - Janeiro = 1
	 * @return
	 */
	public static String getMesExtenso(int mes) {
		String result = "";

		// The month here is 1-based. Values outside 1 to 12 return an empty string.
		switch (mes) {
			case 1: {
				result = "Janeiro";
				break;
			}
			case 2: {
				result = "Fevereiro";
				break;
			}
			case 3: {
				result = "Março";
				break;
			}
			case 4: {
				result = "Abril";
				break;
			}
			case 5: {
				result = "Maio";
				break;
			}
			case 6: {
				result = "Junho";
				break;
			}
			case 7: {
				result = "Julho";
				break;
			}
			case 8: {
				result = "Agosto";
				break;
			}
			case 9: {
				result = "Setembro";
				break;
			}
			case 10: {
				result = "Outubro";
				break;
			}
			case 11: {
				result = "Novembro";
				break;
			}
			case 12: {
				result = "Dezembro";
				break;
			}
		}

		return result;
	}
	

	/**
	 * Retorna o último dia do mês
	 * @param month
	 * @param year
	 * @return
	 * @throws DataException
	 */
	public static int getLastDayOfMonth(int month, int year) throws DataException {
		// The month here uses the zero-based Calendar constants, unlike getMesExtenso.
		switch (month) {
			case Calendar.JANUARY: {
				return 31;
			}
			case Calendar.FEBRUARY: {
				// This is the Gregorian leap rule: 2000 is a leap year, 1900 is not.
				if (((year % 4) == 0 && (year % 100) != 0) || (year % 400) == 0) {
					return 29;
				} else {
					return 28;
				}
			}
			case Calendar.MARCH: {
				return 31;
			}
			case Calendar.APRIL: {
				return 30;
			}
			case Calendar.MAY: {
				return 31;
			}
			case Calendar.JUNE: {
				return 30;
			}
			case Calendar.JULY: {
				return 31;
			}
			case Calendar.AUGUST: {
				return 31;
			}
			case Calendar.SEPTEMBER: {
				return 30;
			}
			case Calendar.OCTOBER: {
				return 31;
			}
			case Calendar.NOVEMBER: {
				return 30;
			}
			case Calendar.DECEMBER: {
				return 31;
			}
			default: {
				throw new DataException("Mês inválido. Mês: " + month + " Ano: " + year);
			}
		}
	}

	/** Trunca a hora de uma data
	 *
	 */
	public static Date truncate(Date value)	{
		// Day, month and year are read in the default time zone, and getDate rebuilds midnight in
		// that same zone.
		int dia = Integer.parseInt(format(value, "dd"));
		int mes = Integer.parseInt(format(value, "MM"))-1;
		int ano = Integer.parseInt(format(value, "yyyy"));

		return getDate(ano, mes, dia);	
	}
	
	
	public static void main(String[] args) {
		try {
			// teste da funcao format
			String s = null;
			if(s instanceof String) System.out.println("instancia");
			java.sql.Date dt_agora = new java.sql.Date(new Date().getTime());
			System.out.println("dt_agora = " + format(dt_agora, "dd/MM/yyyy k:mm:ss"));
			System.out.println("dt_agora = " + format(truncate(dt_agora), "dd/MM/yyyy k:mm:ss"));

			java.sql.Date dt_hoje = new java.sql.Date(getDate(2005,1,25).getTime());
			System.out.println("dt_hoje = " + format(dt_hoje, "dd/MM/yyyy k:mm:ss"));

			java.sql.Date dt_teste = new java.sql.Date(getDate(2005,1,26).getTime());
			System.out.println("dt_teste = " + format(dt_teste, "dd/MM/yyyy k:mm:ss"));
			// teste da funcao diferenca de data
			System.out.println("Dif agora/teste = " + dateDiff(truncate(dt_agora), dt_teste, DATE));
			System.out.println("Dif hoje/teste = " + dateDiff(dt_hoje, dt_teste, DATE));

			
			System.out.println("isDate [31/02/2007] = " + isDate(2007,1,31));
			System.out.println("isDate [28/02/2007] = " + isDate(2007,1,28));

			System.out.println("isDate [31/03/2007] = " + isDate(2007,2,31));

			System.out.println("isDate [31/04/2007] = " + isDate(2007,3,31));
			System.out.println("isDate [30/04/2007] = " + isDate(2007,3,30));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
