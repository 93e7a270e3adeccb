/*
 * Reduces a data string and a key string to one number by weighting the summed character codes at
 * each position with powers of two, then scaling by e raised to the number of positions.
 */
package com.ralsafen.framework.security.cfiusu;

public class CfiUsuEncode {

	private Double result = null;
	private String data = null;
	private String key = null;
	
	/*****************************************************************************/
	public void setData(String data){
		this.data = data;  
	}
	
	/*****************************************************************************/
	public String getData(){
		return data;  
	}

	/*****************************************************************************/
	public void setKey(String key){
		this.key = key;  
	}

	/*****************************************************************************/
	public String getKey(){
		return key;  
	}

	/*****************************************************************************/
	public Double getResult(){
		return result;  
	}
	
	/*****************************************************************************/
	public void encode(){

		try {
			  
			  double total=0;
			  
			  // Only positions present in both strings count; if either string is empty, tam falls
			  // back to data.length(), so an empty data gives 0, while an empty key with non-empty
			  // data fails.
			  int tam = (data.length() > key.length() ? key.length() : data.length());
			  int i =0;

			  if(tam == 0)
				  tam = data.length();
			  
			  for(i=0;i<tam;i++){
			  		// exp((i+1) ln 2) is 2^(i+1): data "A" and key "B" give (65+66)·2 = 262, and
			  		// multiplying by e^1 gives about 712.2.
			  		float exponencial = (float)Math.exp((i+1)*Math.log(2));
			  		total = total + ( (Math.abs(data.substring(i, i+1).getBytes("US-ASCII")[0]+key.substring(i, i+1).getBytes("US-ASCII")[0]))*
			  					  exponencial);
			  	}
			  double ee = Math.exp(tam);
			  result = new Double((float)((float)total * ee));
		} catch (Exception e1) {
			  throw new IllegalStateException("Error Enconding da senha CfiUsu");
		}  
        
		 
		 
	 }
	
}
