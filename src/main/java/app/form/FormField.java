package app.form;

import com.dalteza.fusionapplication.customview.formfields.FormFieldValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Contract for form inputs. The id and value may be null. setValue, setLabel and showError take
 * non-null arguments.
 */
public interface FormField {
    @Nullable
    String getFieldId();

    void setFieldId(@Nullable final String s);

    @Nullable
    FormFieldValue getValue();

    void setValue(@NotNull final FormFieldValue fieldValue);

    void setLabel(@NotNull final CharSequence label);

    void showError(@NotNull final String s);

    void clearError();

    void setBold(final boolean bold);

    boolean isValid();

    void setMandatory(final boolean mandatory);

}
