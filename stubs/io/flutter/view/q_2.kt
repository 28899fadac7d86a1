// Stand-in for the Flutter embedding's interface of that name, which no registry here serves: its two calls,
// as CompatHolder implements them.
package io.flutter.view

interface q_2 {
    fun d()

    fun g()
}
