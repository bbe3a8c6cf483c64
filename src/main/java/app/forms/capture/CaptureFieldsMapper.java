/*
 * Turns a map of form values, keyed by field name, into a list of CaptureFieldsModel entries.
 * toCaptureFields walks the map once and picks a branch by the runtime subtype of each
 * FormFieldValue. It builds at most one model per entry and appends it to a fresh ArrayList,
 * dropping entries that yield no model. Output order follows the HashMap's iteration order, not
 * the order fields were put in, so callers should not rely on position.
 */
package app.forms.capture;

import kotlin.Pair;

import com.dalteza.fusionapplication.customview.formfields.FormFieldValue;
import com.dalteza.fusionapplication.data.model.request.brivofen.CaptureFieldsModel;
import com.dalteza.fusionapplication.data.model.request.brivofen.CaptureFieldsOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

public abstract class CaptureFieldsMapper
{
    // Converts form values keyed by field name into capture fields; empty values and image fields without images are skipped.
    public static final ArrayList toCaptureFields(HashMap fields)
    {
        String key;
        FormFieldValue value;
        CaptureFieldsModel field;
        Iterable items;
        String optionValue;
        Pair it;
        Collection options;
        String optionId;
        int n;

        // n ends as 1 for a null or empty map and 0 otherwise, since true ^ isEmpty() is just a
        // negation; both null and empty input return a new empty list instead of throwing.
        if (fields != null)
        {
            if (true ^ fields.isEmpty())
            {
                n = 0;
            } else
            {
                n = 1;
            }
        } else
        {
            n = 1;
        }
        if (n != 0)
        {
            return new ArrayList();
        } else
        {
            ArrayList arrayList;
            arrayList = new ArrayList();
            for (Iterator iterator = fields.entrySet().iterator(); iterator.hasNext(); )
            {
                Map.Entry entry = (Map.Entry)iterator.next();
                key = (String)entry.getKey();
                value = (FormFieldValue)entry.getValue();
                // Reset for each entry so that a branch that builds nothing, such as EmptyValue or
                // an ImagesValue with no images, leaves null and the entry is skipped below.
                field = null;
                if (value instanceof FormFieldValue.StringValue)
                {
                    field = new CaptureFieldsModel(key, ((FormFieldValue.StringValue)value).getValue(), null);
                } else
                {
                    if ((value instanceof FormFieldValue.NumberValue))
                    {
                        field = new CaptureFieldsModel(key, String.valueOf(((FormFieldValue.NumberValue)value).getValue()), null);
                    } else
                    {
                        if ((value instanceof FormFieldValue.ListValue))
                        {
                            items = ((FormFieldValue.ListValue)value).getValues();
                            // Presizes to the number of pairs when the values are a Collection,
                            // otherwise to 10, as Kotlin's collectionSizeOrDefault does.
                            options = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                            // Each option is added only after the body below has set optionId and
                            // optionValue.
                            for (Iterator itemIterator = items.iterator(); itemIterator.hasNext(); options.add(new CaptureFieldsOption(optionId, optionValue)))
                            {
                                it = (Pair)itemIterator.next();
                                // A null option id becomes the empty string, and the second half
                                // of the pair is cut to an int, so a pair of x and 2.7 gives
                                // option x with value 2.
                                optionId = (optionId = (String)it.getFirst()) == null ? "" : optionId;
                                optionValue = String.valueOf(((Number)it.getSecond()).intValue());
                            }

                            // List values carry only options; the text slot is passed as null.
                            field = new CaptureFieldsModel(key, null, (List)options);
                        } else
                        {
                            if ((value instanceof FormFieldValue.SelectionValue))
                            {
                                Pair selection = ((FormFieldValue.SelectionValue)value).getSelection();
                                String selectionId = (String)selection.getFirst();
                                // Uses the same id and value rules as list options, but wraps the
                                // result as a one-element list.
                                List selectionOptions = CollectionsKt.listOf(new CaptureFieldsOption(selectionId != null ? selectionId : "", String.valueOf(((Number)selection.getSecond()).intValue())));
                                field = new CaptureFieldsModel(key, null, selectionOptions);
                            } else
                            {
                                if ((value instanceof FormFieldValue.ImagesValue))
                                {
                                    FormFieldValue.ImagesValue imagesValue = (FormFieldValue.ImagesValue)value;
                                    // An images field with an empty image list yields no entry at
                                    // all, even if it has a text value.
                                    if (!imagesValue.getImages().isEmpty())
                                    {
                                        field = new CaptureFieldsModel(key, imagesValue.getValue(), null, imagesValue.getImages());
                                    }
                                } else
                                {
                                    // A null map value also lands here, because instanceof is
                                    // false for null, so it throws NoWhenBranchMatchedException
                                    // like any unhandled subtype.
                                    if (!(value instanceof FormFieldValue.EmptyValue))
                                    {
                                        throw new NoWhenBranchMatchedException();
                                    }
                                }
                            }
                        }
                    }
                }
                if (field != null)
                {
                    arrayList.add(field);
                }
            }

            return arrayList;
        }
    }
}
