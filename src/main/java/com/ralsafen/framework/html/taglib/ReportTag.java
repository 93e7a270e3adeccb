package com.ralsafen.framework.html.taglib;

import org.apache.struts.taglib.logic.IterateTag;

/**
 * Relatorio: percorre as linhas de uma colecao (como o logic:iterate); os
 * campos das suas secoes (reportSection) sao nomeados pelo indice da linha,
 * nome[i].propriedade
 */
public class ReportTag extends IterateTag {
}
