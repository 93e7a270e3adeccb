package com.ralsafen.framework.sqldinamico;

import java.io.File;
import java.util.HashMap;

public class ConsultaFactory {
	
    /**
     * The cache key is the name as passed, but the file lookup trims it. " x" and "x" therefore
     * load the same file into two entries.
     */
    private static HashMap descritores = new HashMap();
    /**
     * Until setDiretorioXML is called, the path is File.separator + name + ".xml", e.g.
     * "/clientes.xml" on Unix.
     */
    private static String dirXML = "";

    
/**
 * Construtor privado
 */
private ConsultaFactory() {
}


/**
 * Método que retorna um objeto ConsultaDescriptor com a consulta parseada
 *
 * @param String  nomConsulta
 * @return ConsultaDescriptor
 */
 public static ConsultaDescriptor getConsultaDescriptor(String nomConsulta) throws ConsultaException{
 	    ConsultaDescriptor desc = (ConsultaDescriptor)descritores.get(nomConsulta);
        if(desc == null){
            //procura o arquivo
            String nomArq = dirXML + File.separator + nomConsulta.trim() + ".xml";
            File f = new File(nomArq);
            if(!f.exists()){
                throw new ConsultaException("O arquivo " + nomArq + " não foi localizado!");
            }else{
                try{
                    desc = new ConsultaDescriptor(nomArq);
                    descritores.put(nomConsulta, desc);
                }catch(Exception e){
                    throw new ConsultaException("Erro ao fazer o parse do arquivo.\n" +
                                                e.getMessage());
                }
            }
        }
        return desc;
}


/**
 * Método set do diretório onde estarão localizados os XML
 *
 * @param String  d
 */
public static void setDiretorioXML(String d){
	// Affects only names not yet cached. Descriptors already loaded keep the directory they were
	// read from.
	dirXML = d;
}

}
