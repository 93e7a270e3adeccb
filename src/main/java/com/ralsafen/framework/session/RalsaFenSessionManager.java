package com.ralsafen.framework.session;

import org.apache.catalina.LifecycleException;
import org.apache.catalina.Session;
import org.apache.catalina.session.StandardManager;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Classe para gerenciar os objetos do tipo session na memória da aplicação
 * 
 */
public class RalsaFenSessionManager extends StandardManager {

	/**
	 * O tempo de serviço que o bloqueio é verificado
	 */
	private int checkInterval = 60;

	/**
	 * Frequencia que a rotina de expiracao de sessoes sera executada
	 */
	private int processExpiresFrequency;

	private Logger logger;

	// =================================================
	// Constructor
	public RalsaFenSessionManager() {
		super();
		this.logger = LogManager.getLogger(RalsaFenSessionManager.class);
	}

	/**
	 * Utiliza os metodos ja existentes de uma sessao e usa no processo de expiracao de sessao
	 * 
	 */
	public void backgroundProcess() {
		// Runs the expiry check on every call. The checkInterval and processExpiresFrequency
		// fields of this class are only read and written through their accessors.
		Session[] sessionsFound = super.findSessions();

		long currentTime = System.currentTimeMillis();

		if (sessionsFound != null && sessionsFound.length > 0) {
			// A container named "" is skipped, as it is in start and stop.
			if (this.getContainer().getName().equals("")) {
				return;
			}

			logger.debug("[RalsaFenSessionManager] - Bind: " + this.getContainer().getParent().getName());
			logger.debug("[RalsaFenSessionManager] - Engine: " + this.getContainer().getParent().getParent());

			logger.debug("[RalsaFenSessionManager] - Nome do Contexto: " + this.getContainer().getName());
			logger.debug("[RalsaFenSessionManager] - Hora Corrente: " + currentTime);
			logger.debug("[RalsaFenSessionManager] - Sessoes Ativas: " + sessionsFound.length);

			for (int i = 0; i < sessionsFound.length; i++) {

				Session session = sessionsFound[i];

				// Sessions already invalid are left untouched.
				if (!session.isValid())
					continue;

				int maxInactive = session.getMaxInactiveInterval();
				// A negative maximum inactive interval means the session never expires by idle
				// time.
				if (maxInactive >= 0) {
					long lastAccessedTime = session.getLastAccessedTime();

					logger.debug("[RalsaFenSessionManager] - Hora de Criacao: " + session.getCreationTime());
					logger.debug("[RalsaFenSessionManager] - Ultimo Acesso: " + lastAccessedTime);

					// Idle seconds are truncated. 1799.9 s idle counts as 1799, so an 1800 s limit
					// is reached only at a full 1800 s.
					int timeIdle = (int) ((currentTime - lastAccessedTime) / 1000L);
					logger.debug("[RalsaFenSessionManager] - Tempo Inativo: " + timeIdle);
					logger.debug("[RalsaFenSessionManager] - Max. Tempo Inativo: " + maxInactive);
					logger.debug("[RalsaFenSessionManager] - Usuario Logado: "
							+ (session.getPrincipal() != null ? session.getPrincipal().getName()
									: "Nao existe o objeto Principal"));

					// A maxInactive of 0 expires the session on the next pass.
					if (timeIdle >= maxInactive) {
						try {

							session.expire();
							logger.info("[RalsaFenSessionManager] - Expirando a sessao: " + session.getId()
							+ " - do Contexto: " + this.getContainer().getName());

						} catch (Throwable t) {
							logger.error("[RalsaFenSessionManager] - Exception ao expirar sessao: " + t);
						} finally {
							// recycle runs even when expire throws, so the session object is
							// cleared either way.
							session.recycle();
						}
					}

				}
			}

		}
	}

	@Override
	public void start() throws LifecycleException {
		// For a container named "", super.start is never called, so this manager does not start
		// for that context.
		if (this.getContainer().getName().equals("")) {
			return;
		}

		logger.info("[RalsaFenSessionManager] - iniciando o manager para o contexto:"
				+ this.getContainer().getName() + ".");
		super.start();

	}

	@Override
	public void stop() throws LifecycleException {
		// Mirrors start: for a container named "", super.stop is not called either.
		if (this.getContainer().getName().equals("")) {
			return;
		}

		logger.info("[RalsaFenSessionManager] - parando o manager para o contexto:"
				+ this.getContainer().getName() + ".");

		super.stop();
	}

	public String getInfo() {
		return "[RalsaFenSessionManager] - Classe para gerenciar objetos do tipo session em lock - version 1.0";
	}

	/**
	 * @return Frequencia que os bloqueios sao verificados.
	 */
	public int getCheckInterval() {
		return this.checkInterval;
	}

	/**
	 * @param val
	 *            Nova rotina de intervalo de verificacao
	 */
	public void setCheckInterval(int val) {
		this.checkInterval = val;
	}

	/**
	 * @return Frequencia que a rotina de expiracao de sessoes sera executada
	 */
	public int getProcessExpiresFrequency() {
		return processExpiresFrequency;
	}

	/**
	 * @param processExpiresFrequency
	 *            a frequencia que a rotina de sessao sera executada
	 */
	public void setProcessExpiresFrequency(int processExpiresFrequency) {
		this.processExpiresFrequency = processExpiresFrequency;
	}

}
