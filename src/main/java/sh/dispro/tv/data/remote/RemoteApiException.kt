package sh.dispro.tv.data.remote

/** Fehlgeschlagener API-Aufruf. */
class RemoteApiException(message: String) : Exception(message)
