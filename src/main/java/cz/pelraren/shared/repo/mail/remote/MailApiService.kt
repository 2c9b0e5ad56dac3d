package cz.pelraren.shared.repo.mail.remote

/**
 * Retrofit service of the mail gateway (base URL in RestModule); nothing calls it yet.
 */
interface MailApiService
