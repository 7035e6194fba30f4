/*
 * Exception subclass that carries only a message, with no cause.
 */
package sh.dispro.tv.data.catalog

class CatalogException(message: String) : Exception(message)
