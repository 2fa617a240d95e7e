// Stand-in for OneSignal's internal IDatabase (core.internal.database), the database type that
// app.query.query takes; queries go through database.Queryable.
package app.query

interface QueryTarget
