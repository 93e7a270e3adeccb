/*
 * Command-line file-transfer daemon built on Server. It reads a port, an input directory and an
 * output directory, treats each accepted TCP connection as a message and hands the socket to a
 * worker. A worker reads MessageHeader objects from the socket in a loop and runs Upload,
 * DownloadProc, DownloadErros, List or Close. Each command works on a per-origin folder with
 * Recebidos, Proc and Erros subfolders, under a base folder that must lie inside the input
 * directory. The settings live in static fields, so the setters must run before Server.run calls
 * start.
 */
package com.ralsafen.framework.daemon;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketServer 
{
  /**
   * Length of the pending-connection queue passed to ServerSocket.
   */
  private final static int  m_siBACKLOG = 5;

  /**
   * Static settings read by the anonymous listeners created in main.
   */
  private static int m_siPort = 0; 
  private static String m_ssDiretorioIn = null;
  private static String m_ssDiretorioOut = null;

  public static int getBacklog() 
  {
  	return m_siBACKLOG;
  }

  public static int getPort()
  {
  	return m_siPort;  		
  }

  public static void setPort( int iPort ) throws IllegalArgumentException
  {	
  	if ( iPort <= 0 )
  	{
  		throw new IllegalArgumentException( "Porta TCP deve ser maior que zero (" + iPort + ")" );
  	}
  			
  	m_siPort = iPort;
  }

  public static String getDiretorioIn()
  {
  	return m_ssDiretorioIn;  		
  }

  /**
   * Only null is rejected; the directory is not checked for existence here.
   */
  public static void setDiretorioIn( String sParameter  ) throws IllegalArgumentException
  {	
  	if ( sParameter == null )
  	{
  		throw new IllegalArgumentException( "Diretorio Invalido(" + sParameter + ")" );
  	}
  			
  	m_ssDiretorioIn = sParameter;
  }

  public static String getDiretorioOut()
  {
  	return m_ssDiretorioOut;  		
  }

  public static void setDiretorioOut( String sParameter  ) throws IllegalArgumentException
  {	
  	if ( sParameter == null )
  	{
  		throw new IllegalArgumentException( "Diretorio Invalido(" + sParameter + ")" );
  	}
  			
  	m_ssDiretorioOut = sParameter;
  }
  
  
  public static void main(String[] args) 
  {
  	final int  nERROR      = 2;
  	final int  nOK         = 0;
  	int   nResult 	= nERROR;
  	Server  oServer   = null;
  	
  	try
  	{

  		// Expects exactly three arguments: port, input directory and output directory. A bad port
  		// or a parseInt failure goes to the outer catch, so the exit code stays 2.
  		if ( args.length != 3 )
  		{	
  			throw new IllegalArgumentException( "Use SocketServer <porta>" );
  		}	
  		setPort( Integer.parseInt(args[0] ) );
		setDiretorioIn( args[1] );
		setDiretorioOut( args[2] );
  
		oServer = new Server();
    		// At most 5 connections are served at once. No timeout is set, so no monitor thread
    		// runs.
    		oServer.setMaxProcess(5);
    		
  		oServer.addServerListener( new SimpleServer() 
  			{
				ServerSocket  m_iServerSocket = null;

					// Blocks until the next client connects. Any accept failure becomes an
					// IMMEDIATE ShutdownException, which makes Server call shutdown.
					public Object getMessage() throws ServerException, ShutdownException 
				{
  					try 
  					{
  						return m_iServerSocket.accept();
  					}	
  					catch( Exception e )
  					{
  						throw new ShutdownException( ShutdownException.IMMEDIATE, e.getMessage() );
  					}
  				}
    		
	  			public boolean start() throws ServerException 
				{
					boolean bResult = false;
	    				try 
  					{
	      					// Opens the listening socket; a failure is printed and rethrown as
	      					// ServerException, so run stops before reading any message.
	      					m_iServerSocket = new ServerSocket( SocketServer.getPort(), SocketServer.getBacklog() );
						
						bResult = true;
	      					return true;
	    				} 
					catch ( Exception e ) 
  					{
	      					e.printStackTrace();

						throw new ServerException( e.getMessage() );
	    				}
				}
    		
				public void shutdown() 
				{
					try 
					{
		  				// Closing the listening socket also makes a blocked accept throw.
		  				m_iServerSocket.close();
					} 
					catch ( Exception e ) 
					{
		  				e.printStackTrace();
					}
				}
  			}
		);

  		oServer.addProcessListener( new SimpleProcess() 
			{
				// Creates dirRaiz and its Recebidos, Proc and Erros children when missing. The
				// children are built from dirBase and origem, so dirRaiz is expected to be
				// dirBase/origem.
				private void verificaDiretorios( String dirBase, String origem, File dirRaiz )
				{
					if ( !dirRaiz.exists() )
					{

						dirRaiz.mkdirs();
						dirRaiz = new File( dirBase + File.separator + origem + File.separator + "Recebidos" );
						dirRaiz.mkdirs();		
						dirRaiz = new File( dirBase + File.separator + origem + File.separator + "Proc" );
						dirRaiz.mkdirs();		
						dirRaiz = new File( dirBase + File.separator + origem + File.separator + "Erros" );
						dirRaiz.mkdirs();										
					}
					else	
					{
						dirRaiz = new File( dirBase + File.separator + origem + File.separator + "Recebidos" );
						if ( !dirRaiz.exists() )
						{
							dirRaiz.mkdirs();		
						}	
						
						dirRaiz = new File( dirBase + File.separator + origem + File.separator + "Proc" );
						if ( !dirRaiz.exists() )
						{
							dirRaiz.mkdirs();		
						}
									
						dirRaiz = new File( dirBase + File.separator + origem + File.separator + "Erros" );
						if ( !dirRaiz.exists() )
						{
							dirRaiz.mkdirs();												
						}	
					}
				}
				
				// o caminho pedido pelo cliente fica dentro da pasta: senao, erro
				private File dentro( File pasta, String caminho ) throws IOException
				{
					File file = new File( "" + caminho );
					// Relative paths are resolved against pasta; absolute paths are checked as
					// given.
					if ( !file.isAbsolute() )
					{
						file = new File( pasta, file.getPath() );
					}
					// Canonical paths resolve "..", "." and symbolic links before the comparison.
					// With pasta /data, "a/../../etc" becomes /etc and is rejected, while "a/b"
					// gives /data/a/b.
					String raiz = pasta.getCanonicalPath();
					String alvo = file.getCanonicalPath();
					// Appending the separator stops a sibling such as /data2 from passing as
					// inside /data.
					if ( !alvo.equals( raiz ) && !alvo.startsWith( raiz + File.separator ) )
					{
						throw new IOException( "Caminho fora da pasta " + raiz + " (" + caminho + ")" );
					}
					return file;
				}

				public boolean execute( Object oTransObject, Object oObject) throws InterruptedException 
				{
					boolean                  bResult       = false;
					boolean 				 cnAtiva 	   = true;
					int              		 iCh      	   = 0;
					Socket                   oSocket       = null;
					ObjectInputStream        oObjectReader = null;
					ObjectOutputStream       oObjectWriter = null;
					MessageHeader            oHeader       = null;
					FileOutputStream		 oSaida        = null;

					try 
					{					
						oSocket       = (Socket)oObject;				  				  				  
						// The ObjectInputStream constructor reads the peer's stream header, so
						// this blocks until the client sends it.
						oObjectReader = new ObjectInputStream( oSocket.getInputStream() );
						// do cliente so se le o cabecalho
						oObjectReader.setObjectInputFilter( ObjectInputFilter.Config.createFilter( "com.ralsafen.framework.daemon.MessageHeader;java.lang.*;!*" ) );
						oObjectWriter = new ObjectOutputStream( oSocket.getOutputStream() );

						while( cnAtiva )
						{
							// Each pass reads one header. The loop ends only on Close; an end of
							// stream or a rejected object throws to the catch, which fails the
							// job.
							oHeader = (MessageHeader)oObjectReader.readObject();
							String origem  			= oHeader.getOrigem();
							// a base pedida fica dentro da pasta do servidor (dirIn), e a origem dentro da base
							String dirBase  		= dentro( new File( SocketServer.getDiretorioIn() ), oHeader.getDirBase() ).getPath();

							// The origin folder must also resolve inside the base.
							// verificaDiretorios then creates it and its three subfolders before
							// any command runs, so even List creates them.
							File dirRaiz = dentro( new File( dirBase ), origem );
							verificaDiretorios( dirBase, origem, dirRaiz );
								
							if (oHeader.getCommand().equalsIgnoreCase("Upload"))
							{
								String[] sFilenames = oHeader.getFilenames();
								Long[]	 lengthList = oHeader.getLengths();
								// Filenames and lengths are parallel arrays. Each file is read as
								// exactly lengths[i] bytes from the same object stream, one byte
								// at a time, and a short stream raises EOFException naming the
								// file.
								for ( int i=0; i < oHeader.m_isFilenames.length; i++)
								{
									// Each name must resolve inside Recebidos; an existing file
									// with that name is overwritten.
									oSaida = new FileOutputStream( dentro( new File( dirRaiz, "Recebidos" ), sFilenames[i] ) );									
									
									for ( int j=0; j < lengthList[i].longValue(); j++)
									{
										if ( ( iCh = oObjectReader.read() ) < 0 )
										{
											throw new EOFException( sFilenames[i] );
										}
										oSaida.write(iCh);
									}	
									oSaida.close();
								}

								bResult = true;					
							}	
							else if (oHeader.getCommand().equalsIgnoreCase("DownloadProc")) 
							{
								// Reply: the same header filled with the names and sizes of the
								// entries in Proc, followed by the raw bytes of each file in that
								// order. Each file is deleted after its bytes are flushed.
								File file = new File( dirBase + File.separator + origem +File.separator + "Proc" + File.separator );

								String[] dirList = file.list();

								Long[] lengthList = new Long[dirList.length];

								for ( int i=0; i<dirList.length;i++)
								{
									file = new File( dirBase + File.separator + origem + File.separator + "Proc" + File.separator + dirList[i] );
									// The sizes go out first so the client knows where each file's
									// bytes end in the stream.
									lengthList[i] = new Long( file.length() );
								}

								oHeader.setFilenames(dirList);
								oHeader.setLengths(lengthList);

								oObjectWriter.writeObject(oHeader);
								oObjectWriter.flush();								
								
								for ( int i=0; i<dirList.length;i++)
								{
									File f = new File ( dirBase + File.separator + origem + File.separator + "Proc" + File.separator + dirList[i] );

									FileInputStream fs=new FileInputStream( f );
									while((iCh=fs.read())!=-1) 
									{
										oObjectWriter.write(iCh);
									}
	
									fs.close();
									oObjectWriter.flush();
									f.delete();
								}

								bResult = true;
							}
							else if (oHeader.getCommand().equalsIgnoreCase("DownloadErros")) 
							{
								// Same exchange as DownloadProc, applied to the Erros folder.
								File file = new File( dirBase + File.separator + origem +File.separator + "Erros" + File.separator );

								String[] dirList = file.list();

								Long[] lengthList = new Long[dirList.length];

								for ( int i=0; i<dirList.length;i++)
								{
									file = new File( dirBase + File.separator + origem + File.separator + "Erros" + File.separator + dirList[i] );
									lengthList[i] = new Long( file.length() );
								}

								oHeader.setFilenames(dirList);
								oHeader.setLengths(lengthList);

								oObjectWriter.writeObject(oHeader);
								oObjectWriter.flush();								
								
								for ( int i=0; i<dirList.length;i++)
								{
									File f = new File ( dirBase + File.separator + origem + File.separator + "Erros" + File.separator + dirList[i] );

									FileInputStream fs=new FileInputStream( f );
									while((iCh=fs.read())!=-1) 
									{
										oObjectWriter.write(iCh);
									}
	
									fs.close();
									oObjectWriter.flush();
									f.delete();
								}

								bResult = true;
							}
							else if (oHeader.getCommand().equalsIgnoreCase("List")) 
							{
								// Lists a folder inside the origin folder. Only the names are
								// replaced; the lengths stay as the header sent them.
								File file = dentro( dirRaiz, oHeader.getDirToList() );

								String[] dirList = file.list();

								oHeader.setFilenames(dirList);

								oObjectWriter.writeObject(oHeader);
								oObjectWriter.flush();								
								bResult = true;
							}	
							else if (oHeader.getCommand().equalsIgnoreCase("Close")) 
							{
								// Close ends the loop; any other unknown command is skipped and
								// the next header is read.
								cnAtiva = false;	
								bResult = true;
							}
						}	
						
						oObjectReader.close();
						oObjectWriter.close();
						oSocket.close();
						
					}
					catch( Exception e ) 
					{
						e.printStackTrace();
						// Any error fails the job, so ProcessThread records FAIL and calls fail.
						bResult = false;
					}  	
					finally
					{
						try
						{
							// fecha tambem quando o cliente cai sem o Close
							oSocket.close();
						}
						catch( Exception e )
						{
						}
					}
	
					return bResult;
				}  
  			}
		); 

		// Blocks while connections are accepted; the exit code becomes 0 only if run returns
		// normally.
		oServer.run();
		nResult = nOK;
  	}
  	catch ( Exception e )
  	{
  		e.printStackTrace();
  	}	
  	
  	// Exits with 0 after a normal return and 2 after an argument or setup error.
  	System.exit( nResult );

  }
}
