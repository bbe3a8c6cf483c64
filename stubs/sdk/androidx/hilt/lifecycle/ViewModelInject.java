// Stand-in for androidx.hilt:hilt-lifecycle-viewmodel's @ViewModelInject (not served): marks the
// constructor Hilt uses to build a ViewModel; the tree already holds the generated code.
package androidx.hilt.lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.CONSTRUCTOR)
@Retention(RetentionPolicy.CLASS)
public @interface ViewModelInject {
}
