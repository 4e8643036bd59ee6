package ir.elnonor.pishkhan.Components;

import com.google.a.c.a_2;
import com.google.a.f;
import com.google.a.i;
import com.google.a.j;
import com.google.a.k;
import com.google.a.l;
import com.google.a.p;

import ir.elnonor.pishkhan.model.Issue;
import ir.elnonor.pishkhan.model.KCollection;
import ir.elnonor.pishkhan.model.Promotion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

public class KioskDeserializer implements k<KCollection> {
    @Override
    public KCollection deserialize(l json, Type typeOfT, j context) throws p {
        KCollection collection = new KCollection();
        collection.mId = json.k().a("id").b();
        collection.mTitle =  json.k().a("title").b();
        // The type string must match a KCollection.Type constant name exactly, or valueOf throws.
        collection.mType = KCollection.Type.valueOf(json.k().a("type").b());
        collection.hasMore = json.k().a("has_more").f();

        i items = json.k().b("items");

        Type type = null;
        // Only issue and promotion collections get their items parsed; any other type leaves items
        // unset.
        switch (collection.mType) {
            case issue:
                // Anonymous subclasses keep the generic element type so the parser builds Issue or
                // Promotion objects, not untyped maps.
                type = new a_2<Collection<Issue>>() {}.getType();
                break;
            case promotion:
                type = new a_2<Collection<Promotion>>() {}.getType();
                break;
            default:
                break;
        }

        if (type != null)
            collection.items = (ArrayList) new f().a(items.toString(), type);

        return collection;
    }

}
