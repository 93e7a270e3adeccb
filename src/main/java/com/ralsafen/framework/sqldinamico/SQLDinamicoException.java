package com.ralsafen.framework.sqldinamico;

import java.sql.SQLException;

/**
 * sql and sqlException are filled only through their setters; every constructor leaves both null.
 */
public class SQLDinamicoException extends Exception {

  private String sql;

  private SQLException sqlException;

  public SQLDinamicoException() {
  }

  public SQLDinamicoException(String message, Throwable cause) {
    super(message, cause);
  }

  public SQLDinamicoException(String message) {
    super(message);
  }

  /**
   * @return the sql
   */
  public String getSql() {
    return sql;
  }

  /**
   * @param sql
   *          the sql to set
   */
  public void setSql(String sql) {
    this.sql = sql;
  }

  /**
   * @return the sqlException
   */
  public SQLException getSqlException() {
    return sqlException;
  }

  /**
   * @param sqlException
   *          the sqlException to set
   */
  public void setSqlException(SQLException sqlException) {
    this.sqlException = sqlException;
  }

}
