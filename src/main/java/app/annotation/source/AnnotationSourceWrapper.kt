/*
 * Wraps an annotation as a SourceElement whose containing file is always
 * SourceFile.NO_SOURCE_FILE.
 */
package app.annotation.source

import java.lang.annotation.Annotation
import reflect.SourceElement
import reflect.SourceFile

class AnnotationSourceWrapper(val annotation: Annotation) : SourceElement {
    override fun getContainingFile(): SourceFile = SourceFile.NO_SOURCE_FILE
}
