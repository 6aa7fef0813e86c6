/*
 * A one-argument function type whose invoke operator lets instances be called like lambdas.
 */
package lambda

interface Converter<P, R> : Function<R> {
    operator fun invoke(p1: P): R
}
